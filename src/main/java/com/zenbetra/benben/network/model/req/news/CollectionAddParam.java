/*
 * Builds the request for adding a favorite, pairing an item id with a numeric type code.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 添加收藏参数
 */

public class CollectionAddParam extends BaseParam {
    /**
     * Package-private, so code outside this package goes through the factory methods below.
     */
    CollectionAddParam(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public static CollectionAddParam createInformationAdd(String id) {
        return new CollectionAddParam(id, 0);
    }

    public static CollectionAddParam createArticleAdd(String id) {
        return new CollectionAddParam(id, 1);
    }

    public static CollectionAddParam createSquareAdd(String id) {
        return new CollectionAddParam(id, 2);
    }

    public static CollectionAddParam createVideoAdd(String id) {
        return new CollectionAddParam(id, 4);
    }

    /**
     * Passes any type through unchecked; codes other than 0, 1, 2 and 4 have no named factory.
     */
    public static CollectionAddParam createAdd(String id, int type) {
        return new CollectionAddParam(id, type);
    }

    public String id;
    public int type; //0：资讯  1：文章 2：嘟嘟广场 4:视频

}
