/*
 * Enumerates the list sort keys and maps a list position to the matching key name.
 */
package com.zenbetra.benben.network.model.req.news;

/**
 * description: 用来根据位置获取列表排序请求对应的key值
 */

public enum MutiCondition {
    createTime, saleNum, salePrice, abortTime;

    /**
     * Matches pos against each constant's ordinal, so 0 gives createTime, 1 saleNum, 2 salePrice
     * and 3 abortTime; any other value, such as -1 or 4, falls back to createTime.
     */
    public static String mutiCondition(int pos) {
        if (pos == createTime.ordinal()) {
            return createTime.name();
        } else if (pos == MutiCondition.abortTime.ordinal()) {
            return MutiCondition.abortTime.name();
        } else if (pos == MutiCondition.saleNum.ordinal()) {
            return MutiCondition.saleNum.name();
        } else if (pos == MutiCondition.salePrice.ordinal()) {
            return MutiCondition.salePrice.name();
        } else {
            return createTime.name();
        }
    }
}
