/*
 * Holds an integer page number and page size for a paged request; the constructor stores both
 * without range checks.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class CommunityHomePageRecommendParam extends BaseParam {
    public int pageNumber;
    public int pageSize;

    public CommunityHomePageRecommendParam(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }
}
