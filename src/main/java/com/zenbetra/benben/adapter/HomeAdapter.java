/*
 * Builds the home screen as a vertical list of HomeSection items. Each section's item type, 1 to
 * 6, picks a layout and a bind method that fills a nested RecyclerView with a child adapter built
 * from the section's payload t. Types 1, 2, 3 and 6 expect t to be a List; types 4 and 5 expect a
 * result object with data.list. Item clicks in most child adapters come back to this class's
 * onItemClick, which finds the section by type in mData and opens a detail activity through the
 * held BaseActivity with an id in a Bundle. The hot group-buy child adapter has its own click
 * handler. "More" links go to OnHomeMoreListener with the section itself.
 */
package com.zenbetra.benben.adapter;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.BrandDetailActivity;
import com.zenbetra.benben.activitys.HandAccountMarketDetailActivity;
import com.zenbetra.benben.activitys.HotGroupBuyDetailsActivity;
import com.zenbetra.benben.activitys.InformationDetailActivity;
import com.zenbetra.benben.activitys.ShopGoodsDetailActivity;
import com.zenbetra.benben.activitys.SquareDetailActivity;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.HomeSection;
import com.zenbetra.benben.network.model.resp.news.B2cRecommendResult;
import com.zenbetra.benben.network.model.resp.news.BrandEncyclopediaResult;
import com.zenbetra.benben.network.model.resp.news.HotGroupBuyResult;
import com.zenbetra.benben.network.model.resp.news.InformationListResult;
import com.zenbetra.benben.network.model.resp.news.MarketListResult;
import com.zenbetra.benben.network.model.resp.news.PiazzastarsResult;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class HomeAdapter extends BaseMultiItemAutoLayoutAdapter<HomeSection> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Used both to open detail activities and to inflate the information footer, so it must
     * outlive the adapter's use.
     */
    private BaseActivity activity;

    public static interface OnHomeMoreListener{
        public void onMoreClick(HomeSection section);
    }

    /**
     * Receives every "more" click; left null, those clicks do nothing.
     */
    private OnHomeMoreListener listener;

    /**
     * The numbers registered here are the item types that bindSection, onItemClick and
     * findSectionByType rely on, so all four must change together.
     */
    public HomeAdapter(BaseActivity activity) {
        this.addItemType(1, R.layout.layout_home_hot_teambuy);
        this.addItemType(2, R.layout.layout_home_goods);
        this.addItemType(3, R.layout.layout_home_square_star);
        this.addItemType(4, R.layout.layout_home_information);
        this.addItemType(5, R.layout.layout_home_handmarket);
        this.addItemType(6, R.layout.layout_home_brand);

        this.activity = activity;

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeSection o) {
        HomeSection section = (HomeSection) o;
        bindSection(baseViewHolder, section);
    }

    protected void bindSection( BaseViewHolder helper, HomeSection section){
        // A section whose type is outside 1 to 6 gets its layout's defaults and nothing is bound.
        if (section.getItemType() == 1) {
            bindHotGroupBuySection(helper, section);
        } else if (section.getItemType() == 2) {
            bindSelectedGoodsSection(helper, section);
        } else if (section.getItemType() == 3) {
            bindSquareSection(helper, section);
        } else if (section.getItemType() == 4) {
            bindInformationSection(helper, section);
        } else if (section.getItemType() == 5) {
            bindHandAccountSection(helper, section);
        }else if(section.getItemType()==6){
            bindBrandSection(helper, section);
        }
    }

    public void setListener(OnHomeMoreListener listener){
        this.listener = listener;
    }

    private void bindBrandSection(BaseViewHolder helper, final HomeSection section){
        // Sections other than information show the tv_more link and hide v_unline; the information
        // section flips both and offers "more" through a footer instead.
        helper.setText(R.id.tv_section_title, "品牌百科");
        helper.setGone(R.id.tv_more, true);
        helper.setGone(R.id.v_unline, false);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
        // A new child adapter and layout manager are created on every bind, including each rebind
        // after notifyDataSetChanged, so no child state survives a redraw.
        HomeBrandAdapter adapter=new HomeBrandAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(adapter);
        // Unchecked cast; a payload that is not a List throws ClassCastException here.
        adapter.replaceData((List<BrandEncyclopediaResult.DataBean>) section.t);
        helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onMoreClick(section);
                }
            }
        });

    }

    private void bindHotGroupBuySection( BaseViewHolder helper,final HomeSection section) {
        helper.setText(R.id.tv_section_title, "火热团购");
        helper.setGone(R.id.tv_more, true);
        helper.setGone(R.id.v_unline, false);
        RecyclerView hotGroupBuyView = (RecyclerView) helper.getView(R.id.recyclerView);
        // Horizontal strip rather than the vertical or grid layouts of the other sections.
        hotGroupBuyView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        final HotTeamBuyAdapter adpater = new HotTeamBuyAdapter(mContext);
        hotGroupBuyView.setAdapter(adpater);
        adpater.replaceItems((List<HotGroupBuyResult.DataBean>) section.t);
        // This child reports only a position, so the item is looked up in the child adapter's own
        // list at click time.
        adpater.setItemClickListener(new HotTeamBuyAdapter.OnHotTeamBuyItemClick() {
            @Override
            public void onItemClick(int postion) {
                // Guards against a position past the end of the list, e.g. position 3 with three
                // items opens nothing.
                if (adpater.getItems().size() > postion) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_HOT_GROUP_BUY_KEY", ((HotGroupBuyResult.DataBean) adpater.getItems().get(postion)).businessId);

                    activity.openActivity(HotGroupBuyDetailsActivity.class,bundle);
                }

            }
        });
        helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onMoreClick(section);
                }
            }
        });

    }

    private void bindHandAccountSection( BaseViewHolder helper,final HomeSection section) {

        helper.setText(R.id.tv_section_title, "手账集市");
        helper.setGone(R.id.tv_more, true);
        helper.setGone(R.id.v_unline, false);

        helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onMoreClick(section);
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView);

        HandAccountMarketAdapter adapter = new HandAccountMarketAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The market payload is a result object, so its list is read from data.list rather than
        // cast from t directly.
        adapter.replaceData(((MarketListResult) section.t).data.list);

    }

    private void bindInformationSection(BaseViewHolder helper, HomeSection section) {

        helper.setText(R.id.tv_section_title, "圈内新鲜事");
        helper.setGone(R.id.tv_more, false);
        helper.setGone(R.id.v_unline, true);

        InfomaitionAdapter infomaitionAdapter = new InfomaitionAdapter();
        infomaitionAdapter.setOnItemClickListener(this);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(infomaitionAdapter);

        // The list is the same instance onItemClick and markInformationPraised later read through
        // findSectionByType(4).
        infomaitionAdapter.replaceData(((InformationListResult) section.t).data.list);

        // The information section has no visible tv_more, so this footer is its only route to
        // onMoreClick.
        infomaitionAdapter.setFooterView(createFooterView(recyclerView, section));

    }

    private void bindSquareSection( BaseViewHolder helper,final HomeSection section) {
        helper.setText(R.id.tv_section_title, "广场之星");
        helper.setGone(R.id.tv_more, true);
        helper.setGone(R.id.v_unline, false);
        SquareHomeAdapter squareHomeAdapter = new SquareHomeAdapter();
        squareHomeAdapter.setOnItemClickListener(this);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setAdapter(squareHomeAdapter);
        squareHomeAdapter.replaceData((List<PiazzastarsResult.DataBean>) section.t);

        helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onMoreClick(section);
                }
            }
        });

    }

    private void bindSelectedGoodsSection(BaseViewHolder helper,final HomeSection section) {

        helper.setText(R.id.tv_section_title, "达人必备");
        helper.setGone(R.id.tv_more, true);
        helper.setGone(R.id.v_unline, false);
        //达人必备
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        SelectedHomeGoodsAdapter selectedGoodsAdapter = new SelectedHomeGoodsAdapter();
        selectedGoodsAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(selectedGoodsAdapter);
        selectedGoodsAdapter.replaceData((List<B2cRecommendResult.DataBean>) section.t);

        helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onMoreClick(section);
                }
            }
        });

    }

    private View createFooterView(RecyclerView recyclerView,final HomeSection section) {
        // 添加底部视图
        View footView = activity.getLayoutInflater().inflate(R.layout.layout_home_frush_footview, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(footView);
        footView.findViewById(R.id.tv_more_frushnews).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onMoreClick(section);
                }
            }
        });
        return footView;
    }

    /**
     * Dispatches on the child adapter's exact class, so a subclass of one of these adapters
     * matches no branch. The position is used to index the section's payload list, which works
     * because each child was filled from that same list. For example, tapping the third square
     * star gives position 2, and element 2's squareRecordId is sent to SquareDetailActivity.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        Bundle bundle=new Bundle();
        Class<? extends BaseQuickAdapter> adapterClass = adapter.getClass();
        if (adapterClass == InfomaitionAdapter.class) {
            HomeSection homeSection = findSectionByType(4);
            if(homeSection!=null) {
                // The numeric id is turned into a string by concatenation so every detail screen
                // reads the same string key.
                bundle.putString("BUNDLE_STR_KEY", "" + ((InformationListResult) homeSection.t).data.list.get(position).id);
                activity.openActivity(InformationDetailActivity.class,bundle);
            }
        } else if (adapterClass == HandAccountMarketAdapter.class) {
            HomeSection homeSection = findSectionByType(5);
            if(homeSection!=null) {
                bundle.putString("BUNDLE_STR_KEY", "" + ((MarketListResult) homeSection.t).data.list.get(position).id);
                activity.openActivity(HandAccountMarketDetailActivity.class, bundle);
            }

        } else if (adapterClass == SelectedHomeGoodsAdapter.class) {
            HomeSection homeSection = findSectionByType(2);
            if(homeSection!=null){
                bundle.putString("BUNDLE_STR_KEY",((B2cRecommendResult.DataBean)((List) homeSection.t).get(position)).id);
                activity.openActivity(ShopGoodsDetailActivity.class,bundle);
            }
        } else if (adapterClass == SquareHomeAdapter.class) {
            HomeSection homeSection = findSectionByType(3);
            if(homeSection!=null){
                bundle.putString("BUNDLE_STR_KEY",((PiazzastarsResult.DataBean)((List) homeSection.t).get(position)).squareRecordId);
                activity.openActivity(SquareDetailActivity.class,bundle);
            }
        }else if(adapterClass== HomeBrandAdapter.class){
            HomeSection homeSection = findSectionByType(6);
            if(homeSection!=null){
                bundle.putString("BUNDLE_STR_KEY",((BrandEncyclopediaResult.DataBean)((List) homeSection.t).get(position)).businessId);
                activity.openActivity(BrandDetailActivity.class,bundle);
            }
        }
    }

    /**
     * Linear scan returning the first section of the type, or null when none is present; a second
     * section of the same type is never reached.
     */
    private HomeSection findSectionByType(int type){
        HomeSection qureySection=null;
        for(HomeSection section:mData){
            if(section.getItemType()==type){
                qureySection=section;
                break;
            }
        }
        return qureySection;
    }

    /**
     * Matches by String.valueOf(id) against the given id string. On a match it bumps the praise
     * count, marks it praised and redraws everything, which rebinds the information section from
     * the changed list. No match leaves data and display untouched.
     */
    public void markInformationPraised(String businessId) {
        HomeSection homeSection = findSectionByType(4);
        if (homeSection != null) {
            InformationListResult.DataBean.ListBean bean = null;
            for(InformationListResult.DataBean.ListBean iterBean:((InformationListResult) homeSection.t).data.list){
                if(String.valueOf(iterBean.id).equals(businessId)){
                    bean = iterBean;
                    break;
                }
            }
            if(bean!=null){
                bean.praiseNumber++;
                bean.isPraise = true;
                notifyDataSetChanged();
            }
        }
    }
}
