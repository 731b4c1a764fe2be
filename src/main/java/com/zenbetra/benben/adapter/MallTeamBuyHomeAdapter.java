/*
 * Builds the team-buy home screen as a multi-type list. Type 1 is a header with a banner carousel
 * and shortcut buttons; types 2 and 3 are horizontal strips of recommended and closing-today group
 * buys; type 4 is a two-column paged grid with a sort bar. Each MallHomeSelection holds in target
 * the response object its type expects. Card and banner taps open detail screens through the host
 * activity, while header buttons, "more" links and sort changes go to an OnMallHomeCallback. The
 * type-4 grid keeps one child adapter, fed page by page through updateMoreGroupBuys, and its sort
 * bar is read back through getSortCondition and isSortDescending.
 */
package com.zenbetra.benben.adapter;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.GoodsActivity;
import com.zenbetra.benben.activitys.InformationDetailActivity;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.model.MallHomeSelection;
import com.zenbetra.benben.network.model.req.news.MutiCondition;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.resp.group.MoreHotGroupBuyResult;
import com.zenbetra.benben.network.model.resp.news.HotGroupBuyResult;
import com.zenbetra.benben.network.model.resp.news.SxgBannerResult;
import com.zenbetra.benben.view.GlideMallBannerImageLoader;
import com.zenbetra.benben.view.TopSaveWorryView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class MallTeamBuyHomeAdapter extends BaseMultiItemAutoLayoutAdapter {

    /**
     * Created once and reattached on each bind of the type-4 row, so loaded pages survive
     * rebinding. Data reaches it only through updateMoreGroupBuys.
     */
    private final MallMoreGroupBuyAdapter moreGroupBuyAdapter;
    /**
     * Stays null until a type-4 row has been bound; the sort getters fall back to defaults while
     * it is null.
     */
    private TopSaveWorryView saveWorryView;
    private OnMallHomeCallback callback;
    /**
     * Opens detail screens and records events from the click handlers.
     */
    private BaseActivity activity;

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindItem(holder, (MallHomeSelection) o);
    }

    /**
     * Types 2 and 3 inflate the same layout and differ only in their title text and child adapter.
     */
    public MallTeamBuyHomeAdapter(BaseActivity activity) {
        this.activity = activity;
        addItemType(1, R.layout.adapter_mall_teambuy_banner);
        addItemType(2, R.layout.adapter_mall_item);
        addItemType(3, R.layout.adapter_mall_item);
        addItemType(4, R.layout.adapter_mall_item_guessfavor);
        moreGroupBuyAdapter = new MallMoreGroupBuyAdapter();
    }

    public void setCallback(OnMallHomeCallback callback) { this.callback = callback; }

    public String getSortCondition() {
        // Before any sort bar is bound, returns the createTime condition name. After that, maps
        // the bar's checked item through MutiCondition.mutiCondition.
        return null == saveWorryView ? MutiCondition.createTime.name()
                : MutiCondition.mutiCondition(saveWorryView.getCheckItem());
    }

    /**
     * With no sort bar bound yet, the order is descending.
     */
    public boolean isSortDescending() {
        return null == saveWorryView || saveWorryView.isCurrentDescending();
    }

    protected void bindItem(BaseViewHolder holder, MallHomeSelection item) {
        if(item.getItemType() == 1){
            bindBanner(holder, item);
        }else if(item.getItemType() == 2){
            bindRecommendGroup(holder, item);
        }else if(item.getItemType() == 3){
            bindTodayAbort(holder, item);
        }else if(item.getItemType() == 4){
            bindMoreGroup(holder, item);
        }
    }

    private void bindBanner(BaseViewHolder helper, MallHomeSelection item) {
        final SxgBannerResult bannerResult = (SxgBannerResult) item.target;
        // 图片和内容一一对应
        List<String> images = new ArrayList<>();
        // A null result or null data leaves the image list empty instead of failing.
        if(bannerResult != null && bannerResult.data != null) {
            for (SxgBannerResult.DataBean imageUrl : bannerResult.data) {
                images.add(imageUrl.image);
            }
        }
        // 图片轮播
        Banner banner = helper.getView(R.id.slider);
        banner.setImageLoader(new GlideMallBannerImageLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.Default);
        banner.setIndicatorGravity(6);

        // 点击时触发
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Images were added in data order, so a position maps straight to its data entry
                // by index; positions past the list are ignored.
                if (position >= bannerResult.data.size()) {
                    return;
                }
                SxgBannerResult.DataBean banner = bannerResult.data.get(position);
                Class<?> clazz;
                // A requestType of "information" opens the article screen, and every other value
                // opens the goods screen. Both receive goodsId under BUNDLE_STR_KEY.
                if(TextUtils.equals("information", banner.requestType)) {
                    clazz = InformationDetailActivity.class;
                }else{
                    clazz = GoodsActivity.class;
                }
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", banner.goodsId);
                activity.openActivity(clazz, bundle);

                // Logs the tap after navigating: one statistic entry for the banner and one named
                // activity event.
                StatisticCache.recordStatistic(new StatisticParam("省心购","banner"));
                activity.recordEvent("banner详情");
            }
        });

        // start
        banner.start();

        //推荐需求模块
        helper.getView(R.id.tv_mall_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header buttons only forward to the callback, so with no callback set a tap does
                // nothing.
                if (null != callback) callback.onRecommendClick();
            }
        });

        //组队拼团
        helper.getView(R.id.tv_mall_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) callback.onGroupClick();
            }
        });

        //品牌推荐
        helper.getView(R.id.tv_mall_brand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) callback.onBrandClick();
            }
        });

        //切换排序方式
        helper.getView(R.id.tv_btn_mall_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) callback.onSortClick();
            }
        });

    }

    private void bindRecommendGroup(BaseViewHolder item, final MallHomeSelection selection) {
        item.setText(R.id.tv_item_title, "推荐团购");
        RecyclerView recyclerView = item.getView(R.id.item_recyclerView);
        // A new horizontal layout manager and child adapter are created on every bind, so the
        // strip always reflects the target's current data list.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));

        final MallTeamBuyRecommendAdapter recommendAdapter = new MallTeamBuyRecommendAdapter();
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The null check guards the cast. The card's groupBuyingId goes to the goods
                // screen under BUNDLE_STR_KEY.
                if (recommendAdapter.getItem(position) != null) {
                    HotGroupBuyResult.DataBean obj = (HotGroupBuyResult.DataBean) recommendAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", obj.groupBuyingId);
                    activity.openActivity(GoodsActivity.class, bundle);
                }
            }
        });
        recyclerView.setAdapter(recommendAdapter);
        // The target must be a HotGroupBuyResult; its data list becomes the strip's contents.
        recommendAdapter.setNewData(((HotGroupBuyResult)selection.target).data);
        item.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back the whole selection, so the callback can tell which section's "more"
                // link was tapped.
                if (null != callback) callback.onMoreClick(selection);
            }
        });
    }

    private void bindTodayAbort(BaseViewHolder item, final MallHomeSelection selection) {
        item.setText(R.id.tv_item_title, "今日截团");
        RecyclerView recyclerView = item.getView(R.id.item_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        final MallTodayAbortAdapter todayAbortAdapter = new MallTodayAbortAdapter();
        recyclerView.setAdapter(todayAbortAdapter);
        todayAbortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (todayAbortAdapter.getItem(position) != null){
                    HotGroupBuyResult.DataBean obj = (HotGroupBuyResult.DataBean) todayAbortAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", obj.groupBuyingId);
                    activity.openActivity(GoodsActivity.class, bundle);
                }
            }
        });
        // Same flow as the recommended strip, using the closing-today adapter and the target's
        // HotGroupBuyResult data.
        todayAbortAdapter.setNewData(((HotGroupBuyResult)selection.target).data);
        item.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) callback.onMoreClick(selection);
            }
        });
    }

    private void bindMoreGroup(BaseViewHolder item, final MallHomeSelection selection) {
        item.setText(R.id.tv_item_title, "更多团购");
        RecyclerView recyclerView = item.getView(R.id.item_recyclerView);
        // Replaced on each bind, so getSortCondition and isSortDescending always read the latest
        // bound sort bar.
        saveWorryView = item.getView(R.id.topSaveWorryView);
        saveWorryView.setBold(false);
        // Reattaches the shared child adapter to the freshly bound RecyclerView in a two-column
        // grid; its data is not reset here.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
        recyclerView.setAdapter(moreGroupBuyAdapter);
        item.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) callback.onMoreClick(selection);
            }
        });
        // Set again on every bind, and opens the goods screen with the card's groupBuyingId.
        moreGroupBuyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (moreGroupBuyAdapter.getItem(position) != null){
                    MoreHotGroupBuyResult.DataBean.ListBean obj = (MoreHotGroupBuyResult.DataBean.ListBean) moreGroupBuyAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", obj.groupBuyingId);
                    activity.openActivity(GoodsActivity.class, bundle);
                }
            }
        });
        // Sort selections go to the callback together with the bar and the checked position.
        saveWorryView.setOnItemCheckListener(new TopSaveWorryView.OnItemCheckListener() {
            @Override
            public void onItemChecked(TopSaveWorryView view, int position) {
                callback.onSortItemChecked(view, position);
            }
        });
    }

    /**
     * Page 1 starts a fresh list: the shared adapter's data is cleared and redrawn before the page
     * is appended. Any other page number appends to what is already shown, so pages must arrive in
     * order. For example, page 1 with 10 items shows 10, and page 2 with 10 more shows 20.
     */
    public void updateMoreGroupBuys(int page, List<MoreHotGroupBuyResult.DataBean.ListBean> listBeen) {
        if (page == 1) {
            moreGroupBuyAdapter.getData().clear();
            moreGroupBuyAdapter.notifyDataSetChanged();
        }
        moreGroupBuyAdapter.addData(listBeen);
    }

    /**
     * Implemented by the hosting screen. Each method is invoked from a tap or sort check inside a
     * bound row.
     */
    public interface OnMallHomeCallback {
        void onRecommendClick();

        void onMoreClick(MallHomeSelection selection);

        void onSortItemChecked(TopSaveWorryView view, int position);

        void onGroupClick();

        void onBrandClick();

        void onSortClick();
    }

}
