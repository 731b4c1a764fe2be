/*
 * Declares four enum constants with no fields or methods; their declaration order fixes each
 * ordinal.
 */
package com.zenbetra.benben.network.model.req.search;

public enum SearchBusinessType {
    BRAND, INFORMATION, GROUP, ARTICLE// 搜品牌,资讯,拼团，文章
}
