/*
 * Plain pair of an id and a count, not a BaseParam. SubmitOrderParam turns a list of these into
 * its goodsList string.
 */
package com.zenbetra.benben.network.model.req.mall;

public class MallGoods {

    /**
     * 商品Id
     */
    public String id;

    public int num;

    public MallGoods(String id, int num) {
        this.id = id;
        this.num = num;
    }
}
