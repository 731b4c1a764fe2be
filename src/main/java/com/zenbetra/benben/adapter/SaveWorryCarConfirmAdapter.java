/*
 * Lists group-buy orders for confirmation, one row per group. Each row shows the group name,
 * cut-off time and total price, above a nested vertical list of its goods rendered by
 * SaveWorryCarConfirmItemAdapter. Besides binding, totalPrice sums the totals of a given list, and
 * collectCommodities flattens the goods of every group the adapter holds.
 */
package com.zenbetra.benben.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.shoppingcar.MyShoppingCartResult;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表适配器
 */

public class SaveWorryCarConfirmAdapter extends BaseQuickAutoLayoutAdapter<MyShoppingCartResult.DataBean> {


    public SaveWorryCarConfirmAdapter(){
        super(R.layout.adapter_save_worry_car_confirm);
    }
    @Override
    protected void convert(BaseViewHolder helper, MyShoppingCartResult.DataBean item) {
        bindGroupBuy(helper,item);
    }

    /**
     * The cut-off time is formatted as MM.dd HH:mm:ss after a 截团： prefix, and the group total is
     * shown with two decimals.
     */
    protected void bindGroupBuy(BaseViewHolder holder, MyShoppingCartResult.DataBean item){
        //标题
        holder.setText(R.id.tv_name,item.groupBuyingName);
        //时间
        holder.setText(R.id.tv_end_time,"截团："+ DateUtil.formatDate(item.groupBuyingAbortTime,"MM.dd HH:mm:ss"));
        //总价
        holder.setText(R.id.tv_total_price,StrUtil.formatTwoDecimals(item.getGroupBuyTotalPrice()));
        //填充商品
        RecyclerView rvCommodity = holder.getView(R.id.goods_recyclerView);
        rvCommodity.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // A new child adapter is created on each bind, so a recycled row never shows goods left
        // over from the group it showed before.
        SaveWorryCarConfirmItemAdapter commodityAdapter = new SaveWorryCarConfirmItemAdapter();
        rvCommodity.setAdapter(commodityAdapter);
        commodityAdapter.setNewData(item.groupBuyingCommodityList);
    }

    /**
     * Sums getGroupBuyTotalPrice over the list passed in, not over the adapter's own data. Null or
     * empty input gives 0.0, and totals of 12.5 and 30.0 give 42.5.
     */
    public double totalPrice(ArrayList<MyShoppingCartResult.DataBean> items){
        double price = 0.0;
        if (items!=null&&!items.isEmpty()){
            for (MyShoppingCartResult.DataBean item:items){
                price += item.getGroupBuyTotalPrice();
            }
        }
        return  price;
    }

    public List<MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean> collectCommodities(){
        List<MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean> commodityLists = new ArrayList<>();
        // Goods are appended group by group in list order, so the result follows the order in
        // which groups are displayed.
        for (MyShoppingCartResult.DataBean group :mData){
            commodityLists.addAll(group.groupBuyingCommodityList);
        }
        return commodityLists;
    }

}
