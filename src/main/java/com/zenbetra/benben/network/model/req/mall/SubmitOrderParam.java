/*
 * Order submission values on top of BaseParam. The goods list is flattened to a string by
 * GsonUtil.toJsonString when the object is built.
 */
package com.zenbetra.benben.network.model.req.mall;

import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.utils.GsonUtil;

import java.util.List;

public class SubmitOrderParam extends BaseParam {

    /**
     * 商品List
     */
    public String goodsList;
    /**
     * 地址
     */
    public String address;
    /**
     * 收货人名称
     */
    public String name;
    /**
     * 收货人电话
     */
    public String phone;
    public int signAmount;
    /**
     * true(购物车提交订单)     如没有，(直接购买)
     */
    public boolean shoppingCart;

    /**
     * 使用的优惠券
     */
    public String couponId;

    /**
     * The argument order (name, phone, address) differs from the field order.
     */
    public SubmitOrderParam(String name, String phone, String address, int signAmount, boolean shoppingCart, List<MallGoods> list,String couponId) {
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.signAmount = signAmount;
        this.shoppingCart = shoppingCart;
        // The Object cast makes the call resolve to a toJsonString overload that takes an Object.
        // The list itself is not kept, only the string produced here, so later edits to the list
        // do not reach goodsList.
        this.goodsList = GsonUtil.toJsonString((Object) list);
        this.couponId = couponId;
    }
}
