/*
 * Plain enum of search outcome kinds; it carries no fields or methods.
 */
package com.zenbetra.benben.network.model.resp.mall;

public enum GoodsSearchType {
    /** 商品列表 */
    GOODSLIST,
    /** 推荐商品列表 */
    RECOMMEND_GOODSLIST,
    /** 空 **/
    NO_RESULT,
}
