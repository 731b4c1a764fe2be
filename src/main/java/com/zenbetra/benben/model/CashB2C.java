/*
 * Copies only the order-detail fields that the B-user checkout list shows into flat CashB2C rows.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.network.model.resp.mall.MallOrderDetailResult;

import java.util.ArrayList;
import java.util.List;

/**
 * B类用户收银,商品列表,只取相应的值
 */
public class CashB2C {

    public String goodsName; //商品名称
    public double goodsPrice;//商品价格
    public String goodsAttribute;//校对属性
    public String goodsImage;//商品图片
    public int goodsNum;//商品数量


    /**
     * Builds one row per detail, in input order, copying name, price, attribute, image and
     * quantity. An empty list gives an empty result, and a null list throws NullPointerException.
     */
    public static List<CashB2C> getList(List<MallOrderDetailResult.DataBean.DetailsBean> details) {
        List<CashB2C> data = new ArrayList<>();
        for (MallOrderDetailResult.DataBean.DetailsBean bean : details) {
            CashB2C cash = new CashB2C();
            cash.goodsName = bean.goodsName;
            cash.goodsPrice = bean.goodsPrice;
            cash.goodsAttribute = bean.goodsAttribute;
            cash.goodsImage = bean.goodsImage;
            cash.goodsNum = bean.goodsNum;
            data.add(cash);
        }
        return data;
    }
}
