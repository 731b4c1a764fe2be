/*
 * Query values for a paged coupon list on top of BaseParam. Four constructors fill different
 * subsets of the public fields. Any field a constructor skips keeps its Java default, so pageNo,
 * pageSize and orderQuota read 0 and strings read null.
 */
package com.zenbetra.benben.network.model.req.coupon;

import com.zenbetra.benben.network.model.base.BaseParam;

public class CouponListParam extends BaseParam {

    public int pageNo;
    /**
     * 页大小
     */
    public int pageSize;
    /**
     * 使用状态   0➖有效未使用   1-➖已失效  10-➖已使用  2-➖未领取
     */
    public String useStates;
    /**
     * Only the second constructor sets this; the others leave it at 0.0.
     */
    public double orderQuota;
    /**
     * 优惠券类型列表  1:满减券  2:折扣券  3:立减券  4 红包
     */
    public String couponTypeListStr;
    /**
     * 业务类型列表	1:自助点餐  2:拼团订单  3:商城订单
     */
    public String businessTypeStr;

    /**
     * Only the six-argument constructor sets this.
     */
    public String groupBuyingId;

    public CouponListParam(int pageNo, int pageSize, String useStates) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.useStates = useStates;
    }

    public CouponListParam(int pageNo, int pageSize, String useStates, double orderQuota) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.useStates = useStates;
        this.orderQuota = orderQuota;
    }

    /**
     * The type and business filters come first here, before paging, unlike the first two
     * constructors. For example ("1", "3", 1, 10, "0") leaves orderQuota at 0.0 and groupBuyingId
     * null.
     */
    public CouponListParam(String couponTypeListStr, String businessTypeStr, int pageNo, int pageSize, String useStates) {
        this.couponTypeListStr = couponTypeListStr;
        this.businessTypeStr = businessTypeStr;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.useStates = useStates;
    }

    public CouponListParam(String couponTypeListStr, String businessTypeStr, int pageNo, int pageSize, String useStates, String groupBuyingId) {
        this.couponTypeListStr = couponTypeListStr;
        this.businessTypeStr = businessTypeStr;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.useStates = useStates;
        this.groupBuyingId = groupBuyingId;
    }
}
