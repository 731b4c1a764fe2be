package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 订单详情列表分区model
 */

public class OrderListSection<T> extends SectionEntity<T> {
    /**
     * The header string passed to the parent is always null, and the payload goes into t for
     * header and item rows alike.
     */
    public OrderListSection(boolean isHeader, T t) {
        super(isHeader, null);
        this.t = t;
    }
}
