package com.zenbetra.benben.network.model.resp.mall;

/**
 * Banner广告类别
 */
public enum BannerType {
    /** 相关商品 */
    GOODS,
    /** 升级新闻 */
    UP_NEWS,
    /** B2C推荐 */
    RECOMMEND,
}
