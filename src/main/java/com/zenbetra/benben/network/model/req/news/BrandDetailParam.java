/*
 * Carries the single id of the brand whose details are requested.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 品牌详情参数
 */

public class BrandDetailParam extends BaseParam {
    public String id;

    public BrandDetailParam(String id) {
        this.id = id;
    }

}
