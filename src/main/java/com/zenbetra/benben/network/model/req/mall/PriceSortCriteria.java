/*
 * Enum with two constants, MAX_PRICE and MIN_PRICE, and no fields or methods.
 */
package com.zenbetra.benben.network.model.req.mall;

public enum PriceSortCriteria {
    /**
     * 最大值
     */
    MAX_PRICE,
    /**
     * 最小值
     */
    MIN_PRICE;
}
