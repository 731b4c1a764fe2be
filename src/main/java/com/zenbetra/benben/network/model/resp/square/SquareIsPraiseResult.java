/*
 * Nests a boolean two levels deep, read as result.data.data; the outer data may be null.
 */
package com.zenbetra.benben.network.model.resp.square;

public class SquareIsPraiseResult {

    public DataBean data;

    public static class DataBean {

        public boolean data;
    }
}
