/*
 * Paged goods query on top of BaseParam that asks either for recommended goods or for one goods
 * group.
 */
package com.zenbetra.benben.network.model.req.mall;

import com.zenbetra.benben.network.model.base.BaseParam;

public class GoodsListParam extends BaseParam {

    public int pageNo;
    public int pageSize;
    /**
     * 商品分组ID
     */
    public String goodsGroupId;
    /**
     * true 今日推荐
     */
    public boolean goodsRecommend;

    /**
     * Defaults to the recommended list and leaves goodsGroupId null.
     */
    public GoodsListParam(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.goodsRecommend = true;
    }

    public GoodsListParam(int pageNo, int pageSize, String goodsGroupId, boolean goodsRecommend) {
        this.goodsRecommend = goodsRecommend;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        // The group id is kept only when recommendation is off. For example (1, 10, "g", true)
        // drops "g" and leaves goodsGroupId null.
        if (!this.goodsRecommend) {
            this.goodsGroupId = goodsGroupId;
        }
    }
}
