/*
 * Shows one hot group-buy: a two-column staggered grid of its commodities, a header with its name
 * and time span, and a footer list of open groups. loadDetails reads the group-buy id from the
 * intent, logs a statistic event and requests the details on an IO thread, then handles the result
 * on the main thread. onSuccess fills the grid, builds the footer only when there are groups and
 * then builds the header. onHttpError clears the grid and shows a retry view that calls
 * loadDetails again. Tapping a group opens GoodsActivity, and tapping a commodity image opens a
 * one-item product preview.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MoreHotGroupBuyDetailsAdapter;
import com.zenbetra.benben.adapter.MoreHotGroupingAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.NeedStatistic;
import com.zenbetra.benben.model.ProductPreview;
import com.zenbetra.benben.model.StatisticHotDetail;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.group.HotGroupBuyDetailsParam;
import com.zenbetra.benben.network.model.resp.group.MoreHotGroupBuyDetailsResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 更多火热团购详情界面
 */
@NeedStatistic(from = "工作室详情页", page = "工作室详情页", module = "火热团购")
public class HotGroupBuyDetailsActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, MoreHotGroupBuyDetailsAdapter.OnImageItemClick {

    // 返回控件
    private ImageButton backButton;

    // 标题
    private TextView titleView;

    // 火热团购详情数据
    private RecyclerView detailRecyclerView;

    // 开团列表
    private RecyclerView groupingRecyclerView;

    // 火热团购详情适配器
    private MoreHotGroupBuyDetailsAdapter detailsAdapter;

    private MoreHotGroupingAdapter groupingAdapter;

    private TextView nameView;

    private TextView prePeriodView;

    private TextView extraView;

    private View headView;

    private LinearLayout infoLayout;

    private View stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_group_buy_details);
        initViews();
    }

    private void initViews() {
        detailRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_more_hot_group_buy_details);

        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        backButton.setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("更多火热团购");
        backButton.setOnClickListener(this);

        detailsAdapter = new MoreHotGroupBuyDetailsAdapter();
        detailsAdapter.setListener(this);
        detailRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        detailRecyclerView.setAdapter(detailsAdapter);

        // Built once here and shown only when both the commodity list and the group list come back
        // empty.
        stateView = StateViewUtil.emptyView(this, detailRecyclerView, "没有相关内容", R.layout.layout_empty_myhomepage, R.drawable.me_tuan_no);
        loadDetails();
    }

    /**
     * 加载火热团购详情,开团列表
     */
    private void loadDetails() {

        // getExtras() is used without a null check, so the screen needs extras; a missing or empty
        // id loads nothing and shows no dialog.
        Bundle bundle = getIntent().getExtras();
        String groupBuyId = bundle.getString("BUNDLE_HOT_GROUP_BUY_KEY");
        if (!TextUtils.isEmpty(groupBuyId)) {
            StatisticHotDetail detail = new StatisticHotDetail(groupBuyId);
            // The event payload is the JSON form of a StatisticHotDetail built from the id.
            onEvent(GsonUtil.toJsonString(detail));
            showProgressDialog("加载中...");
            HotGroupBuyDetailsParam param = new HotGroupBuyDetailsParam(groupBuyId);

            // bindToLifecycle ties the request to this activity; errors pass through
            // RetryWhenNetworkException before any of them reaches onHttpError.
            ServiceGenerator.getInstance().createService(GroupServices.class)
                    .getHotGroupBuyDetails(param.getHeaders(), param.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    //将线程切换到主线程去回调结果
                    .observeOn(AndroidSchedulers.mainThread())
                    //发生错误后重试
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber() {

                @Override
                public void onNext(Object o) {
                    onSuccess((MoreHotGroupBuyDetailsResult) o);
                }

                @Override
                protected void onHttpError(HttpTimeException e) {
                    dismissProgressDialog();
                    LogUtil.e(AppContext.appTag, e.getMessage());

                    // Clearing the data lets the adapter show the retry view; tapping it calls
                    // loadDetails again with the same intent extras.
                    detailsAdapter.setNewData(null);
                    detailsAdapter.setEmptyView(createStateView(detailRecyclerView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ///获取数据
                            loadDetails();
                        }
                    }));
                }

                public void onSuccess(MoreHotGroupBuyDetailsResult result) {
                    dismissProgressDialog();
                    // Turns off the adapter's empty view while the loaded rows are added.
                    detailsAdapter.isUseEmpty(false);
                    if (result != null && result.data != null) {

                        // 添加数据
                        detailsAdapter.addData(result.data.commodityList);

                        // Stored in a field because createFootView reads it for the footer title;
                        // for example, three groups give 开团中(3).
                        groupingCount = result.data.groups.size();

                        // 开团
                        if (groupingCount > 0) {
                            // Removing old footers first stops repeated loads from stacking
                            // footers.
                            detailsAdapter.removeAllFooterView();
                            detailsAdapter.setFooterView(createFootView());
                            // groupingAdapter is created inside createFootView, so the footer has
                            // to be built before groups are added to it.
                            groupingAdapter.addData(result.data.groups);
                        }

                        // A new header is inflated on each success, and the name, period and info
                        // fields are bound to it before they are filled in.
                        detailsAdapter.setHeaderView(createHeadView());
                        infoLayout.setVisibility(View.VISIBLE);
                        nameView.setText(result.data.groupBuyingModel.name);
                        // The start shows the year down to seconds; the end shows only month down
                        // to minutes.
                        prePeriodView.setText(DateUtil.formatDate(result.data.groupBuyingModel.beginTime, "yyyy年MM月dd日 HH:mm:ss")
                                + "-" + DateUtil.formatDate(result.data.groupBuyingModel.endTime, "MM月dd日 HH:mm"));
                    }

                    // The grid is cleared and the prepared empty view shown only when both lists
                    // are empty; if either list has items, the loaded content stays.
                    if (result != null && result.data != null && result.data.groups.size() == 0 && result.data.commodityList.size() == 0) {
                        detailsAdapter.setNewData(null);
                        detailsAdapter.setEmptyView(stateView);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener.
        if (v == backButton)
            finish();
    }

    private View createHeadView() {
        // Inflated against the list's parent so its layout params resolve, but not attached,
        // because the adapter adds it as a header.
        View headView = getLayoutInflater().inflate(R.layout.layout_hot_group_buy_head_view, (ViewGroup) detailRecyclerView.getParent(), false);

        AutoUtils.auto(headView);

        nameView = (TextView) headView.findViewById(R.id.tv_hot_group_buy_details_name);

        prePeriodView = (TextView) headView.findViewById(R.id.tv_hot_group_buy_details_pre_period);

        infoLayout = (LinearLayout) headView.findViewById(R.id.ll_more_hot_group_buy_details);

        return headView;
    }

    private int groupingCount;

    private View createFootView() {
        View footView = getLayoutInflater().inflate(R.layout.layout_hot_group_buy_footview, (ViewGroup) detailRecyclerView.getParent(), false);

        AutoUtils.auto(footView);

        groupingRecyclerView = (RecyclerView) footView.findViewById(R.id.footRecyclerView_grouping);
        TextView hotGroupingView = (TextView) footView.findViewById(R.id.tv_hot_grouping);
        hotGroupingView.setText("开团中" + "(" + groupingCount + ")");

        groupingAdapter = new MoreHotGroupingAdapter();
        LinearLayoutManager lm = new LinearLayoutManager(this);
        groupingRecyclerView.setLayoutManager(lm);
        groupingRecyclerView.setAdapter(groupingAdapter);

        groupingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click is ignored unless it comes from this adapter, the position is within
                // its items and the item exists.
                if (groupingAdapter.equals(adapter) && groupingAdapter.getItemCount() > position && groupingAdapter.getItem(position) != null) {

                    Bundle bundle = new Bundle();

                    // The group's groupBuyingId is passed as a string under BUNDLE_STR_KEY.
                    bundle.putString("BUNDLE_STR_KEY", String.valueOf(((MoreHotGroupBuyDetailsResult.DataBean.GroupsBean) groupingAdapter.getItem(position)).groupBuyingId));
                    openActivity(GoodsActivity.class, bundle);
                }

            }
        });
        return footView;
    }


    /**
     * Does nothing; commodity images are handled by onImageClick, which the details adapter calls
     * through the listener set in initViews.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onImageClick(MoreHotGroupBuyDetailsResult.DataBean.CommodityListBean item) {
        // The preview screen takes a list, so the tapped commodity's image and name are wrapped as
        // its only entry and passed as a Serializable.
        ArrayList<ProductPreview> previews = new ArrayList<>();

        ProductPreview preview = new ProductPreview();
        preview.url = item.image;
        preview.title = item.name;

        previews.add(preview);

        Bundle bundle = new Bundle();

        bundle.putSerializable("PRODUCT_PREVIEW_TAG", previews);

        openActivity(ProductPreviewActivity.class, bundle);

    }
}
