/*
 * Carries the favorite's collection id, stored in the id field, for removing it.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 取消收藏参数
 */

public class CollectionDeleteParam extends BaseParam {
    public CollectionDeleteParam(String collectionId) {
        this.id = collectionId;
    }

    public String id;
}
