/*
 * Shopping cart list of goods ids with quantities; each item starts checked because isCheck
 * defaults to true.
 */
package com.zenbetra.benben.model;

import java.util.List;

public class ShopCar {
    public List<ShopCharItem> list;

    public static class ShopCharItem {
        public String goodsId;
        public int goodsNumber;
        public boolean isCheck = true;
    }
}
