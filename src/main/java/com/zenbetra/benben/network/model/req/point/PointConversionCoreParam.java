/*
 * Bundles two integer sort settings with a page number and page size into one request payload. The
 * constructor copies all four values without validating them or checking any range.
 */
package com.zenbetra.benben.network.model.req.point;

import com.zenbetra.benben.network.model.base.BaseParam;

public class PointConversionCoreParam extends BaseParam {
    public int sortRule;
    public int sortMode;
    public int pageNum;
    public int pageSize;

    public PointConversionCoreParam(int sortRule, int sortMode, int pageNum, int pageSize) {
        this.sortRule = sortRule;
        this.sortMode = sortMode;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

}
