/*
 * Shows mixed search results in one list, where each MallSearchTeamBuy carries an item type and a
 * target whose class depends on that type. The constructor maps types 1 to 4 onto four layouts.
 * bindItem dispatches on the same numbers to a binder that casts target to the matching response
 * bean: a group buy, a points-shop entry, a group commodity or a team. Types outside 1–4 bind
 * nothing. clearData empties the list before a new result set.
 */
package com.zenbetra.benben.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.hkm.soltag.TagContainerLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.MallSearchTeamBuy;
import com.zenbetra.benben.network.model.resp.group.GetGroupListResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingGoodsType;
import com.zenbetra.benben.network.model.resp.group.MoreHotGroupBuyResult;
import com.zenbetra.benben.network.model.resp.point.GroupCommoditySearchResult;
import com.zenbetra.benben.network.model.resp.point.PointCommoditySearchResult;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MallSearchTeamBuyAdapter extends BaseMultiItemAutoLayoutAdapter {

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindItem(holder, (MallSearchTeamBuy) o);
    }

    /**
     * These type numbers must match the ones checked in bindItem; each binder assumes the target
     * class from the type, so a mismatched target fails on the cast.
     */
    public MallSearchTeamBuyAdapter() {
        addItemType(1, R.layout.adapter_mall_recommend_grid);
        addItemType(2, R.layout.adapter_mall_recommend_points_list);
        addItemType(3, R.layout.adapter_mall_recommend_goods);
        addItemType(4, R.layout.adapter_search_teambuy);
    }

    protected void bindItem(BaseViewHolder holder, MallSearchTeamBuy item) {
        if(item.getItemType() == 1){
            bindGroupBuyItem(holder, item);
        }else if(item.getItemType() == 2){
            bindPointsItem(holder, item);
        }else if(item.getItemType() == 3){
            bindGoods(holder, item);
        }else if(item.getItemType() == 4){
            bindTeamItem(holder, item);
        }
    }

    private void bindGoods(BaseViewHolder holder, MallSearchTeamBuy item) {
        GroupCommoditySearchResult.DataBean.ListBean obj = (GroupCommoditySearchResult.DataBean.ListBean) item.target;
        ImageView commodity_iv = holder.getView(R.id.iv_image);
        // Uses the first image when the list is non-empty, and otherwise passes null on to
        // buildThumborUrl at 180×180.
        String imgUrl = obj.imageList != null && obj.imageList.size() > 0 ? obj.imageList.get(0) : null;
        imgUrl = StrUtil.buildThumborUrl(imgUrl, 180, 180);
        GlideUtil.loadBigImage(mContext, imgUrl, commodity_iv);
        // Goods whose type equals the SUB_PACKAGE name are sold by length, so price and sales use
        // the unit "m"; all others use pieces (件). For example, 12 sold by length gives (已售12m).
        boolean rolling = GroupBuyingGoodsType.SUB_PACKAGE.name().equals(obj.type);
        String unit = rolling? "m" : "件";
        holder.setText(R.id.tv_name, obj.name);
        holder.setText(R.id.tv_goods_price, StrUtil.formatTwoDecimals(obj.price));
        holder.setText(R.id.tv_goods_unit, "/"+unit);
        ((TextView)holder.getView(R.id.tv_max_store)).setText("(已售"+obj.saleQuantity + unit +")");
        TextView tv_type = holder.getView(R.id.tv_group_state);
        // The label text and its background both come from GroupBuyingGoodsType for the same raw
        // type string.
        tv_type.setText(GroupBuyingGoodsType.getType(obj.type));
        tv_type.setBackgroundResource(GroupBuyingGoodsType.getBackground(obj.type));
    }

    private void bindPointsItem(BaseViewHolder holder, MallSearchTeamBuy item) {
        PointCommoditySearchResult.DataBean.ListBean obj = (PointCommoditySearchResult.DataBean.ListBean) item.target;


        // views
        ImageView commodity_iv = holder.getView(R.id.iv_list_image);
        LinearLayout coupon_type_ll = holder.getView(R.id.ll_list_coupon_type);

        //内容物
        String money = StrUtil.toPlainString2(obj.pointCouponLimitMoney);
        // Type 1 coupons read "spend X, get money off" and all others "usable from X". For the
        // label, type 2 is a discount coupon and anything other than 1 or 2 is a free-shipping
        // coupon.
        String coupon_content = obj.pointCouponType == 1?"满" + money +"元立减":"满" + money +"元可用";

        holder.setText(R.id.tv_list_coupon_type,obj.pointCouponType == 1?"满减券":obj.pointCouponType == 2?"折扣券":"免邮券");
        holder.setText(R.id.tv_list_coupon_content, coupon_content);

        holder.setText(R.id.tv_list_name,obj.pointCommodityName);
        holder.setText(R.id.tv_list_points,obj.pointCommodityPrice + "积分");
        holder.setText(R.id.tv_list_stock,"库存" + obj.pointCommodityStock + "件");

        String imageUrl = StrUtil.buildThumborUrl(obj.pointCommodityImage, 180, 180);
        GlideUtil.loadBigImage(mContext, imageUrl, commodity_iv);

        // pointCommodityType 1 shows the picture; any other value hides it and shows the coupon
        // block.
        boolean isCommodity = obj.pointCommodityType == 1;
        commodity_iv.setVisibility(isCommodity ? View.VISIBLE : View.GONE);
        coupon_type_ll.setVisibility(isCommodity ? View.GONE : View.VISIBLE);
    }

    private void bindGroupBuyItem(BaseViewHolder holder, MallSearchTeamBuy item) {
        MoreHotGroupBuyResult.DataBean.ListBean obj = (MoreHotGroupBuyResult.DataBean.ListBean) item.target;

        //图片
        ImageView image_iv = holder.getView(R.id.iv_grid_image);
        // Group-buy cards use a 320×320 thumbnail and the grid ids of their layout, with the sale
        // window shown as a MM.dd HH:mm range.
        String imageUrl = StrUtil.buildThumborUrl(obj.image, 320, 320);
        GlideUtil.loadBigImage(mContext, imageUrl, image_iv);
        //名字
        holder.setText(R.id.tv_grid_name, obj.name);
        //起止时间
        holder.setText(R.id.tv_grid_prepare_time,DateUtil.formatDate(obj.beginTime, "MM.dd HH:mm") + " - " + DateUtil.formatDate(obj.endTime, "MM.dd HH:mm"));
        //价格
        holder.setText(R.id.tv_grid_price_symbol,StrUtil.formatTwoDecimals(obj.lowestPrice));
    }

    private void bindTeamItem(BaseViewHolder holder, MallSearchTeamBuy item) {
        GetGroupListResult.DataBean.ListBean obj =(GetGroupListResult.DataBean.ListBean) item.target;


        ImageView righd = holder.getView(R.id.iv_heanIcon);
        String imageUrl = StrUtil.buildThumborUrl(obj.logo, 154, 154);
        GlideUtil.loadBigImage(mContext, imageUrl, righd);

        TagContainerLayout teamLayout = holder.getView(R.id.teamLayout);
        // Holders are recycled, so tags from a previously bound team are cleared first. An empty
        // label therefore leaves the row with no tags.
        teamLayout.removeAllTags();
        if (!TextUtils.isEmpty(obj.label)){
            List<String> tags = new ArrayList<>();
            // A comma-separated label becomes one tag per piece, e.g. "a,b" gives a and b. Pieces
            // are not trimmed, and split drops trailing empty pieces.
            if (obj.label.contains(",")){
                tags.addAll(Arrays.asList(obj.label.split(",")));
            }else{
                tags.add(obj.label);
            }
            teamLayout.setTags(tags);
        }
        String city = obj.city;
        // With no city, shows 实名认证 (verified) when verificationState is 1 and a blank otherwise.
        // With a city, shows the city followed by "  |  实名认证" when verified, and the city alone
        // otherwise.
        String rz = TextUtils.isEmpty(city)?obj.verificationState == 1? "实名认证" : "" : obj.verificationState == 1? obj.city + "  |  实名认证" : obj.city;

        holder.setText(R.id.address_rz,rz);
        holder.setText(R.id.tv_name,obj.name);
    }


    public void clearData() {
        // Clears the backing list in place and redraws, so the adapter is empty until new results
        // are added.
        mData.clear();
        notifyDataSetChanged();
    }
}
