/*
 * Lists the goods being confirmed for purchase with thumbnail, name, variant, price and quantity.
 * It sums the rows into a total price and a total piece count, and builds the MallGoods list of
 * detail id and quantity.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.req.mall.MallGoods;
import com.zenbetra.benben.network.model.resp.mall.ShoppingTrolleyListResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsConfirmAdapter extends BaseQuickAutoLayoutAdapter<ShoppingTrolleyListResult.DataBean.ListBean> {


    private int selectedCount;
    private List<MallGoods> mallGoods;

    @Override
    protected void convert(BaseViewHolder helper, ShoppingTrolleyListResult.DataBean.ListBean item) {
        convertGoods(helper, item);
    }


    public ShopGoodsConfirmAdapter() {
        super(R.layout.adapter_goods_confirm);
    }


    protected void convertGoods(BaseViewHolder helper, final ShoppingTrolleyListResult.DataBean.ListBean data) {
        ImageView photo = helper.getView(R.id.iv_photo);
        // The thumbnail is requested at 180 by 180, twice the 90 given.
        String photoFixed = StrUtil.buildThumborUrl(data.goodImage, 90 * 2, 90 * 2);
        GlideUtil.loadBigImage(mContext, photoFixed, photo);

        helper.setText(R.id.tv_content, data.goodName);
        helper.setText(R.id.tv_goods_type, data.goodDetailName);
        helper.setText(R.id.tv_price, "¥" + StrUtil.formatTwoDecimals(data.price));
        helper.setText(R.id.tv_number, "x" + data.num + "件");
    }

    /**
     * 购物车总价
     */
    public double getTotalPrice() {
        // Sum of price times quantity over all rows, for example 12.5 x 2 plus 3 x 1 gives 28.0;
        // with no rows the total is 0.
        double totalPrice = 0;
        for (ShoppingTrolleyListResult.DataBean.ListBean item : mData) {
            totalPrice += item.price * item.num;
        }
        return totalPrice;
    }

    public int getTotalNum() {
        int totalNum = 0;
        for (ShoppingTrolleyListResult.DataBean.ListBean item : mData) {
            // Counts pieces, not rows: two rows of 2 and 3 give 5.
            totalNum += item.num;
        }
        return totalNum;
    }

    /**
     * One MallGoods per row, in display order, built from the row's goodDetailId and num.
     */
    public List<MallGoods> getMallGoodsList() {
        List<MallGoods> list = new ArrayList<>();
        for (ShoppingTrolleyListResult.DataBean.ListBean item : mData) {
            list.add(new MallGoods(item.goodDetailId, item.num));
        }
        return list;
    }
}
