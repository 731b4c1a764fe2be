/*
 * Bundles integer paging values, a collection id string and an integer sub-label id into one
 * request payload, copying each constructor argument unchanged.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * collectionId 	合集id
 * pageNumber 	页码
 * pageSize 	每页条数
 * subLabel 	二级标签Id
 */
public class NewRecommendCollectionParam extends BaseParam {
    public int pageNumber;
    public int pageSize;
    public String collectionId;
    public int subLabel; //二级标签Id

    /**
     * No argument is validated, so a zero or negative page number or sub-label value is stored as
     * given.
     */
    public NewRecommendCollectionParam(int pageNumber, int pageSize, String collectionId, int subLabel) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.collectionId = collectionId;
        this.subLabel = subLabel;
    }
}
