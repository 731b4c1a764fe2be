package com.zenbetra.benben.network.model.resp.news;

/**
 * 文章类型：NEWS:新闻；EVALUATE:测评；ARTICLE:文章；VIDEO:视频；
 */
public enum InformationType {
    /**  新闻  */
    NEWS,
    /**  测评  */
    EVALUATE,
    /**  文章  */
    ARTICLE,
    /**  视频  */
    VIDEO,
}
