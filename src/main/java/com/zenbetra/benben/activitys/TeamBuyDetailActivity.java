/*
 * Shows one buying group: the group id comes from a link with the "benben" scheme or from launch
 * extras, and the group detail request fills the header and then loads the first tab. Both tabs
 * feed one two-column adapter. Tab 0 lists the group's past buys, which open a goods page when
 * tapped, and any other tab lists stock commodities whose quantities collect in a map that drives
 * the price bar and the order flow. Join and exit requests flip the two membership buttons, update
 * the cached joinStatus and post one shared bus event. groupDetail is null until the first detail
 * response arrives, so every path that reads it checks it first or is only reached after such a
 * check.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.hkm.soltag.TagContainerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.TeamBuyDetailAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.ProductPreview;
import com.zenbetra.benben.model.TeamBuyDetail;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.group.AddGroupParam;
import com.zenbetra.benben.network.model.req.group.ExitGroupParam;
import com.zenbetra.benben.network.model.req.group.GetGroupBuyListParam;
import com.zenbetra.benben.network.model.req.group.GetGroupDetailParam;
import com.zenbetra.benben.network.model.req.group.StockCommondityParam;
import com.zenbetra.benben.network.model.req.order.CommitOrderParam;
import com.zenbetra.benben.network.model.req.order.Commoditys;
import com.zenbetra.benben.network.model.resp.group.ExitGroupSign;
import com.zenbetra.benben.network.model.resp.group.GetGroupBuyListResult;
import com.zenbetra.benben.network.model.resp.group.GetGroupDetailResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyCommodityResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingGoodsType;
import com.zenbetra.benben.network.model.resp.group.StockCommodityResult;
import com.zenbetra.benben.network.model.resp.order.CommitOrderResult;
import com.zenbetra.benben.network.model.resp.order.OrderDetailResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.network.services.OrderServices;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.utils.UserUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.view.ExpandableTextView;
import com.zenbetra.benben.view.TopIndicator;
import com.zenbetra.benben.model.NeedStatistic;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity for one group's detail page, with a group-buy tab and a stock-commodity tab in one
 * grid. It listens to its own buttons, the adapter's row and image callbacks, and tab changes from
 * the TopIndicator.
 */
@NeedStatistic(module = "团", page = "团详情页面浏览数/停留时间（余量出售）等")
public class TeamBuyDetailActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, TeamBuyDetailAdapter.OnImageItemClick, TopIndicator.OnTopIndicatorListener {
    /**
     * One footer instance shared by both tabs; each successful list load removes all footers
     * before adding it back, so it never appears twice.
     */
    private View footView;

    private EmptyLayout emptyLayout;
    private ImageButton backButton;
    private TextView titleText;
    private LinearLayout expandCollapseLayout;
    private RoundedImageView brandImage;
    private TextView brandNameText;
    private TextView brandDescText;
    private TagContainerLayout tagContainer;
    private ExpandableTextView expandableText;
    private ImageButton contactManagerButton;
    private RecyclerView teamRecyclerView;
    private ImageButton exitGroupButton;
    private Button addGroupButton;
    private LinearLayout contentLayout;

    private TeamBuyDetailAdapter teamAdapter;
    /**
     * Set only by handleIntent and used by every group request; join and exit do nothing while it
     * is empty.
     */
    private String groupId;

    /**
     * Latest detail response, or null before the first one. Join and exit change its
     * data.joinStatus in place so later button visibility checks match the server without a
     * reload.
     */
    private GetGroupDetailResult groupDetail;
    private TextView expandCollapseText;
    private TopIndicator topIndicator;
    private LinearLayout payLayout;
    private TextView priceText;
    /**
     * Quantity chosen for each stock commodity bean. onQuantityChange keeps only counts above
     * zero, and handleStockCommodities clears it whenever the stock list reloads, so it never
     * holds beans from an older list.
     */
    private HashMap<GroupBuyCommodityResult.DataBean.ListBean, Integer> selectedCommodities;
    private TextView goodsAmountText;
    private TextView gotoPayText;
    private TextView manualFeeText;
    /**
     * Empty view for tab 0 with no group buys; emptyGoodsView below is the stock tab's version
     * with a different image.
     */
    private View emptyTeamView;
    private View emptyGoodsView;
    /**
     * Assigned inside createFootView rather than initViews, so createFootView must run before the
     * first loadCommodities call.
     */
    private LinearLayout moreTeamLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teambuy_detail);
        // initViews also reads the launch intent and starts the first load, so every view must be
        // bound before it returns.
        initViews();
    }

    @Override
    protected void onDefaultEvent(Events<?> event) {
        // Only events carrying a DefaultEvent with code 4098 or 4115 reload the whole page; any
        // other event is ignored.
        if (event.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) event.data;
            switch (defaultEvent.event) {
                case 4098:
                case 4115:
                    loadGroupDetail();
                    break;
            }
        }
    }

    /**
     * The parent is passed only to give the footer its layout params; attachToRoot is false
     * because the adapter adds it as a footer later. AutoUtils.auto scales its sizes like the rest
     * of the screen.
     */
    private View createFootView() {
        View footView = getLayoutInflater().inflate(R.layout.layout_teambuy_detail_footview, (ViewGroup) teamRecyclerView.getParent(), false);
        AutoUtils.auto(footView);
        TextView lookBefore = (TextView) footView.findViewById(R.id.tv_look_before);
        moreTeamLayout = (LinearLayout) footView.findViewById(R.id.ll_more_team);
        lookBefore.setOnClickListener(this);
        return footView;
    }

    /**
     * The order matters: the adapter, footer and listeners are set up first and handleIntent runs
     * last, because the network callbacks it starts write to all of these views.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        manualFeeText = (TextView) findViewById(R.id.tv_manual_fee);
        expandCollapseText = (TextView) findViewById(R.id.tv_expand_collapse);
        expandCollapseLayout = (LinearLayout) findViewById(R.id.ll_expand_collapse);
        brandImage = (RoundedImageView) findViewById(R.id.brand_image);
        brandNameText = (TextView) findViewById(R.id.tv_brand_name);
        brandDescText = (TextView) findViewById(R.id.tv_brand_desc);
        tagContainer = (TagContainerLayout) findViewById(R.id.tagContainerLayout);
        expandableText = (ExpandableTextView) findViewById(R.id.expand_text_view);
        priceText = (TextView) findViewById(R.id.tv_price);
        goodsAmountText = (TextView) findViewById(R.id.tv_goods_amount);
        gotoPayText = (TextView) findViewById(R.id.tv_goto_pay);
        gotoPayText.setOnClickListener(this);
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        topIndicator = (TopIndicator) findViewById(R.id.topIndicator);
        topIndicator.setOnTopIndicatorListener(this);
        contactManagerButton = (ImageButton) findViewById(R.id.btn_contactTeamManager);
        teamRecyclerView = (RecyclerView) findViewById(R.id.team_recyclerView);
        exitGroupButton = (ImageButton) findViewById(R.id.imgbtn_exit_group);
        // Both empty views are built once against the same recycler and reused on every reload
        // instead of being inflated each time.
        emptyTeamView = StateViewUtil.emptyView(this, teamRecyclerView, R.layout.layout_empty_teambuy_detail, R.drawable.me_tuan_no);
        emptyGoodsView = StateViewUtil.emptyView(this, teamRecyclerView, R.layout.layout_empty_teambuy_detail, R.drawable.content_no);
        addGroupButton = (Button) findViewById(R.id.btnAddGroup);
        contentLayout = (LinearLayout) findViewById(R.id.ll_contentView);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Makes emptyLayout switch contentLayout between loading, error and content states.
        emptyLayout.setContentViews(new View[]{contentLayout});
        selectedCommodities = new HashMap<>();
        exitGroupButton.setOnClickListener(this);
        addGroupButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        expandCollapseLayout.setOnClickListener(this);
        contactManagerButton.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        // Hidden until a detail response shows that the group has a userId.
        contactManagerButton.setVisibility(View.GONE);
        teamAdapter = new TeamBuyDetailAdapter();
        teamAdapter.setImageClickListener(this);
        teamAdapter.setOnItemClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        teamRecyclerView.setLayoutManager(layoutManager);
        teamRecyclerView.setAdapter(teamAdapter);
        footView = createFootView();
        // Lets the adapter show the footer together with its empty view, so the footer stays
        // visible on an empty tab.
        teamAdapter.setHeaderFooterEmpty(true, true);
        // The toggle label follows the notice's state, and the toggle is hidden when the notice is
        // too short to collapse.
        expandableText.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                expandCollapseText.setText(isExpanded ? "收起内容" : "展开更多");
            }

            @Override
            public void onExpandableChanged(boolean isExpandable) {
                expandCollapseText.setVisibility(isExpandable ? View.VISIBLE : View.GONE);
            }
        });
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A link with query groupId=12 sets groupId to "12". Any other intent must carry extras with
     * "BUNDLE_STR_KEY". The method always ends by reloading the detail.
     */
    private void handleIntent(Intent intent) {
        if (intent.getScheme() != null && intent.getScheme().equals("benben")) {
            Uri uri = intent.getData();
            String groupId = uri.getQueryParameter("groupId");
            this.groupId = groupId;
        } else {
            this.groupId = intent.getExtras().getString("BUNDLE_STR_KEY");
        }
        loadGroupDetail();
    }

    /**
     * Shows both a progress dialog and the empty layout's loading state. Success fills the header
     * and then reloads tab 0, and an error shows a retry that repeats this whole method.
     */
    private void loadGroupDetail() {
        showProgressDialog("加载中...");
        emptyLayout.showLoading();
        final GetGroupDetailParam param = new GetGroupDetailParam(groupId);
        // The request runs on the io scheduler and delivers on the main thread because the
        // callbacks touch views. bindToLifecycle ties it to the activity, and retryWhen
        // resubscribes according to RetryWhenNetworkException before onHttpError runs.
        ServiceGenerator.getInstance().createService(GroupServices.class).getGroupDetail(param.getHeaders(), param.getBodyParams()).compose(this.<GetGroupDetailResult>bindToLifecycle())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber() {
            @Override
            public void onNext(Object obj) {
                GetGroupDetailResult result = (GetGroupDetailResult) obj;
                handleGroupDetail(result);
            }

            @Override
            protected void onHttpError(HttpTimeException e) {
                dismissProgressDialog();
                LogUtil.e(AppContext.appTag, e.getMessage());
                emptyLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadGroupDetail();
                    }
                });
            }

            // Shows the content state and stores the result even when it is null, so a response
            // without data leaves an empty header but still loads the list below.
            public void handleGroupDetail(GetGroupDetailResult result) {
                dismissProgressDialog();
                emptyLayout.showContent();
                TeamBuyDetailActivity.this.groupDetail = result;
                if (groupDetail != null && groupDetail.data != null && groupDetail.data.group != null) {
                    // The contact button appears only when the group has a userId. Its click
                    // handler still checks login and group before acting.
                    contactManagerButton.setVisibility(TextUtils.isEmpty(groupDetail.data.group.userId) ? View.GONE : View.VISIBLE);
                    // A label "a,b" becomes the tags ["a","b"], and "a" becomes ["a"]. An empty
                    // label leaves tagContainer untouched, so tags from an earlier load remain.
                    if (!TextUtils.isEmpty(groupDetail.data.group.label)) {
                        List<String> tags = new ArrayList<String>();
                        if (groupDetail.data.group.label.contains(",")) {
                            tags.addAll(Arrays.asList(groupDetail.data.group.label.split(",")));
                        } else {
                            tags.add(groupDetail.data.group.label);
                        }
                        tagContainer.setTags(tags);
                    }
                    titleText.setText(groupDetail.data.group.name);
                    brandNameText.setText(groupDetail.data.group.name);
                    // A verificationState of 1 adds the verified segment. For city "X" and id 7
                    // the line reads "X | 实名认证 | ID：7"; without a city it starts at the verified
                    // segment.
                    if (groupDetail.data.group.verificationState == 1) {
                        if (TextUtils.isEmpty(groupDetail.data.group.city)) {
                            brandDescText.setText("实名认证 | ID：" + groupDetail.data.group.id);
                        } else
                            brandDescText.setText(groupDetail.data.group.city + " | 实名认证 | ID：" + groupDetail.data.group.id);
                    } else {
                        if (TextUtils.isEmpty(groupDetail.data.group.city)) {
                            brandDescText.setText("ID：" + groupDetail.data.group.id);
                        } else
                            brandDescText.setText(groupDetail.data.group.city + " | ID：" + groupDetail.data.group.id);
                    }
                    expandableText.setText(groupDetail.data.group.notice);
                    // joinStatus 1 is the value joinGroup sets after success. In that state only
                    // the exit button shows, and any other value shows only the join button.
                    addGroupButton.setVisibility(groupDetail.data.joinStatus == 1 ? View.GONE : View.VISIBLE);
                    exitGroupButton.setVisibility(groupDetail.data.joinStatus == 1 ? View.VISIBLE : View.GONE);
                    GlideUtil.loadBigImage(TeamBuyDetailActivity.this, groupDetail.data.group.logo, brandImage);
                }
                // Always reloads tab 0, even if the top indicator shows another tab, and even when
                // the detail had no group data.
                loadCommodities(0);
            }
        });
    }

    /**
     * position is the TopIndicator tab index: 0 loads group buys and any other value loads stock
     * commodities. Both branches share the adapter and footer, and the pay bar and fee text are
     * hidden up front so they reappear only for a non-empty stock list.
     */
    private void loadCommodities(final int position) {
        payLayout.setVisibility(View.GONE);
        manualFeeText.setVisibility(View.GONE);
        // The join button shows only on tab 0 and only while not joined. A missing detail counts
        // as not joined.
        addGroupButton.setVisibility(position == 0 && (groupDetail == null || groupDetail.data == null || groupDetail.data.joinStatus != 1) ? View.VISIBLE : View.GONE);
        // The link to earlier group buys in the footer belongs to tab 0 only.
        moreTeamLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if (position == 0) {
            final GetGroupBuyListParam param = new GetGroupBuyListParam(groupId, "0", "0", "1");
            ServiceGenerator.getInstance().createService(GroupServices.class).listGroupBuys(param.getHeaders(), param.getBodyParams()).compose(this.<GetGroupBuyListResult>bindToLifecycle())
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber() {
                @Override
                public void onNext(Object obj) {
                    GetGroupBuyListResult result = (GetGroupBuyListResult) obj;
                    handleGroupBuyList(result);
                }

                @Override
                protected void onHttpError(HttpTimeException e) {
                    dismissProgressDialog();
                    LogUtil.e(AppContext.appTag, e.getMessage());
                    // On failure the list is cleared and a state view takes its place. Its retry
                    // reloads the same tab through the captured position.
                    teamAdapter.setNewData(null);
                    teamAdapter.setEmptyView(createStateView(teamRecyclerView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCommodities(position);
                        }
                    }));
                }

                public void handleGroupBuyList(GetGroupBuyListResult result) {
                    dismissProgressDialog();
                    // The empty view is switched off before the new data is applied, so the empty
                    // view from the previous tab does not flash. The empty-list branch installs
                    // emptyTeamView instead.
                    teamAdapter.isUseEmpty(false);
                    if (result != null && result.data != null) {
                        if (result.data.list.size() > 0) {
                            List<TeamBuyDetail> teamBuyDetails = new ArrayList<TeamBuyDetail>();
                            for (GetGroupBuyListResult.DataBean.ListBean listBean : result.data.list) {
                                // Item type 1 marks a group-buy row. onItemClick opens the goods
                                // page only for this type.
                                TeamBuyDetail teamBuyDetail = new TeamBuyDetail(listBean, 1);
                                teamBuyDetails.add(teamBuyDetail);
                            }
                            teamAdapter.setNewData(teamBuyDetails);
                        } else {
                            teamAdapter.setNewData(null);
                            teamAdapter.setEmptyView(emptyTeamView);
                        }
                        // The footer is replaced only when data arrived; with a null result the
                        // previous list and footer stay as they were.
                        teamAdapter.removeAllFooterView();
                        teamAdapter.setFooterView(footView);
                    }
                }
            });
        } else {
            // Stock tab: same request pattern as tab 0, but the rows are commodities that can be
            // selected and priced.
            final StockCommondityParam param = new StockCommondityParam(groupId);
            ServiceGenerator.getInstance().createService(GroupServices.class).getStockCommodity(param.getHeaders(), param.getBodyParams()).compose(this.<StockCommodityResult>bindToLifecycle())
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber() {
                @Override
                public void onNext(Object obj) {
                    StockCommodityResult result = (StockCommodityResult) obj;
                    handleStockCommodities(result);
                }

                @Override
                protected void onHttpError(HttpTimeException e) {
                    dismissProgressDialog();
                    LogUtil.e(AppContext.appTag, e.getMessage());
                    teamAdapter.setNewData(null);
                    teamAdapter.setEmptyView(createStateView(teamRecyclerView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCommodities(position);
                        }
                    }));
                }

                public void handleStockCommodities(StockCommodityResult result) {
                    dismissProgressDialog();
                    // A new list means the old beans are gone, so the selections are dropped and
                    // the price is reset to formatTwoDecimals(0). showPayDialog reads that reset
                    // price back to detect an empty cart.
                    selectedCommodities.clear();
                    priceText.setText(StrUtil.formatTwoDecimals(0d));
                    goodsAmountText.setVisibility(View.GONE);
                    teamAdapter.isUseEmpty(false);
                    if (result != null && result.data != null) {
                        if (result.data.list.size() > 0) {
                            List<TeamBuyDetail> teamBuyDetails = new ArrayList<TeamBuyDetail>();
                            for (GroupBuyCommodityResult.DataBean.ListBean listBean : result.data.list) {
                                // Item type 2 rows are ignored by onItemClick; the user acts on
                                // them through the adapter's image and quantity callbacks.
                                TeamBuyDetail teamBuyDetail = new TeamBuyDetail(listBean, 2);
                                teamBuyDetails.add(teamBuyDetail);
                            }
                            teamAdapter.setNewData(teamBuyDetails);
                        } else {
                            teamAdapter.setNewData(null);
                            teamAdapter.setEmptyView(emptyGoodsView);
                        }
                        // The pay bar appears only when there is at least one commodity to buy.
                        payLayout.setVisibility(result.data.list.size() > 0 ? View.VISIBLE : View.GONE);
                        teamAdapter.removeAllFooterView();
                        teamAdapter.setFooterView(footView);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddGroup: {
                if (UserCache.isLogin())
                    joinGroup();
                else
                    openActivity(LoginActivity.class);
            }
            break;
            case R.id.btn_contactTeamManager: {
                if (UserCache.isLogin()) {
                    if (groupDetail != null && groupDetail.data != null && groupDetail.data.group != null) {
                        // Hands the group's qqGroup value to UserUtil.joinQQGroup; nothing happens
                        // if the detail has not loaded.
                        UserUtil.joinQQGroup(TeamBuyDetailActivity.this, groupDetail.data.group.qqGroup);
                    }
                } else {
                    openActivity(LoginActivity.class);
                }
            }
            break;
            case R.id.imgbtn_back: {
                finish();
            }
            break;
            case R.id.imgbtn_exit_group: {
                // Checked in order: an active orderSign shows the pending-order dialog even when
                // goodsSign is also active, then an active goodsSign shows the clear-goods dialog,
                // and only when neither matches ExitGroupSign.ACTIVE does the real exit
                // confirmation appear. The three dialogs read groupDetail.data without a check and
                // rely on this guard.
                if (groupDetail != null && groupDetail.data != null) {
                    if (ExitGroupSign.ACTIVE.ordinal() == groupDetail.data.orderSign) {
                        showExitGroupDialog();
                    } else if (ExitGroupSign.ACTIVE.ordinal() == groupDetail.data.goodsSign) {
                        showCleanGoodsDialog();
                    } else
                        showConfirmExitDialog();
                }
            }
            break;
            case R.id.ll_expand_collapse: {
                expandableText.toggle();
            }
            break;
            case R.id.tv_goto_pay:
                showPayDialog();
                break;
            // The link in the footer passes the whole group object, serialized under "BUNDLE_OBJ",
            // to the past group buys screen.
            case R.id.tv_look_before: {
                if (groupDetail != null && groupDetail.data != null && groupDetail.data.group != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BUNDLE_OBJ", groupDetail.data.group);
                    openActivityWithExtras(PastTeamBuyActivity.class, bundle);
                }
            }
            break;
        }
    }

    /**
     * The cart total is read back from priceText, which only handleStockCommodities and
     * onQuantityChange write. "0.00" parses to 0 and shows a toast instead of the dialog. The
     * negative answer places the order at once; the positive one forwards the selections to
     * TagGoodsActivity.
     */
    private void showPayDialog() {
        if (UserCache.isLogin()) {
            if (Double.parseDouble(priceText.getText().toString().trim()) == 0) {
                ToastUtil.show(this, "请选择商品后在支付");
                return;
            }
            MaterialDialog materialDialog = new MaterialDialog.Builder(this).content("您需要备注标或者轴吗？")
                    .contentColor(getResources().getColor(R.color.color_dialog_content))
                    .negativeColor(getResources().getColor(R.color.color_dialog_cancle))
                    .positiveColor(getResources().getColor(R.color.color_dialog_positive))
                    .positiveText("需要").negativeText("不要了").onNegative(new MaterialDialog.SingleButtonCallback() {
                        // Negative answer: submits the selections as they are.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            commitOrder();
                        }
                    }).onPositive(new MaterialDialog.SingleButtonCallback() {
                        // Positive answer: turns each selected bean and count into an order list
                        // bean and passes them with the group name, which is null if the detail is
                        // missing.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            ArrayList<OrderDetailResult.DataBean.ListBean> data = new ArrayList<OrderDetailResult.DataBean.ListBean>();
                            for (Map.Entry<GroupBuyCommodityResult.DataBean.ListBean, Integer> entry : selectedCommodities.entrySet()) {
                                GroupBuyCommodityResult.DataBean.ListBean listBean = entry.getKey();
                                Integer count = entry.getValue();
                                OrderDetailResult.DataBean.ListBean dataBean = new OrderDetailResult.DataBean.ListBean(listBean, count);
                                data.add(dataBean);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("BUNDLE_OBJ", data);
                            bundle.putString("BUNDLE_STR_NEW_KEY", groupDetail != null && groupDetail.data != null && groupDetail.data.group != null ? groupDetail.data.group.name : null);
                            openActivityWithExtras(TagGoodsActivity.class, bundle);
                        }
                    }).build();
            // The action buttons and content view exist only after build(), so their text sizes
            // are set between build() and show().
            materialDialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
            materialDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
            materialDialog.getContentView().setTextSize(18);
            materialDialog.show();
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Sends one Commoditys entry (id and count) for each map entry; HashMap iteration gives no
     * fixed item order. On success CashActivity opens with the new orderId and
     * encryptionParameters.
     */
    private void commitOrder() {
        List<Commoditys> commoditys = new ArrayList<Commoditys>();
        for (Map.Entry<GroupBuyCommodityResult.DataBean.ListBean, Integer> entry : selectedCommodities.entrySet()) {
            GroupBuyCommodityResult.DataBean.ListBean listBean = entry.getKey();
            Integer count = entry.getValue();
            Commoditys data = new Commoditys(listBean.id, count.intValue());
            commoditys.add(data);
        }
        showProgressDialogWithCancel("提交订单中...", false);
        final CommitOrderParam param = new CommitOrderParam(commoditys);
        ServiceGenerator.getInstance().createService(OrderServices.class).commitOrderToPay2(param.getHeaders(), param.getBodyParams()).compose(this.<CommitOrderResult>bindToLifecycle())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber() {
            @Override
            public void onNext(Object obj) {
                CommitOrderResult result = (CommitOrderResult) obj;
                handleCommitOrder(result);
            }

            @Override
            protected void onHttpError(HttpTimeException e) {
                dismissProgressDialog();
                LogUtil.e(AppContext.appTag, e.getMessage());
                ToastUtil.show(TeamBuyDetailActivity.this, e.getMessage());
                // When the server's reason is "Group buying end!", the page reloads so it reflects
                // the ended group rather than only showing the toast.
                if ("Group buying end!".equals(e.getReason())) {  //团结束
                    loadGroupDetail();
                }
            }

            public void handleCommitOrder(CommitOrderResult result) {
                dismissProgressDialog();
                if (result != null && result.data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", result.data.orderId);
                    bundle.putString("BUNDLE_STR_NEW_KEY", result.data.encryptionParameters);
                    openActivityWithExtras(CashActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Reached only through the exit button with an active orderSign, after groupDetail.data was
     * checked; a missing group shows an empty link. The first callback opens the order list and
     * the second only dismisses.
     */
    private void showExitGroupDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_exitgroup, null);
        TextView groupNameText = (TextView) dialogView.findViewById(R.id.tv_group_name);
        new AhrefSpan().setLinkText("您在" + StrUtil.wrapAsLink(groupDetail.data.group != null ? groupDetail.data.group.name : "") + "团有订单尚未入库,去查看订单？").setLinkColor(getResources().getColor(R.color.color_00c49f)).applyTo(groupNameText);
        DialogUtil.showCustomViewDialog(this, dialogView, "取消", "去看看", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                openActivity(MyOrderActivity.class);
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same pattern for an active goodsSign: the first callback opens MyStoreHouseActivity and the
     * second only dismisses.
     */
    private void showCleanGoodsDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_clean_goods, null);
        TextView groupNameText = (TextView) dialogView.findViewById(R.id.tv_group_name);
        new AhrefSpan().setLinkText(StrUtil.wrapAsLink(groupDetail.data.group != null ? groupDetail.data.group.name : "") + "尚未清货,现在去清货?").setLinkColor(getResources().getColor(R.color.color_00c49f)).applyTo(groupNameText);
        DialogUtil.showCustomViewDialog(this, dialogView, "取消", "去清货", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                openActivity(MyStoreHouseActivity.class);
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Final confirmation, shown when neither sign is active; only its first callback actually
     * calls exitGroup.
     */
    private void showConfirmExitDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_exitgroup, null);
        TextView groupNameText = (TextView) dialogView.findViewById(R.id.tv_group_name);
        new AhrefSpan().setLinkText("您要退出" + StrUtil.wrapAsLink(groupDetail.data.group != null ? groupDetail.data.group.name : "") + "团组织？").setLinkColor(getResources().getColor(R.color.color_00c49f)).applyTo(groupNameText);
        DialogUtil.showCustomViewDialog(this, dialogView, "取消", "确认退出", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                exitGroup();
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Does nothing without a groupId. On success it relies on groupDetail.data being present,
     * which the exit button's guard ensured before this dialog could open.
     */
    private void exitGroup() {
        String groupId = this.groupId;
        if (!TextUtils.isEmpty(groupId)) {
            showProgressDialogWithCancel("退团中...", false);
            final ExitGroupParam param = new ExitGroupParam(groupId);
            ServiceGenerator.getInstance().createService(GroupServices.class).exitGroup(param.getHeaders(), param.getBodyParams()).compose(this.<Void>bindToLifecycle())
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object obj) {
                            handleExitResult((Void) obj);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            ToastUtil.show(TeamBuyDetailActivity.this, e.getMessage());
                            LogUtil.e(AppContext.appTag, e.getMessage());
                        }

                        public void handleExitResult(Void v) {
                            dismissProgressDialog();
                            ToastUtil.show(TeamBuyDetailActivity.this, "退团成功");
                            exitGroupButton.setVisibility(View.GONE);
                            addGroupButton.setVisibility(View.VISIBLE);
                            // Updating the cached status keeps loadCommodities from hiding the
                            // join button again on the next tab switch.
                            groupDetail.data.joinStatus = 0;
                            // The same bus event that joinGroup posts, so listeners get one signal
                            // for any membership change.
                            RxBus.getInstance().post2(4130, new DefaultEvent(4103));
                        }
                    });
        }
    }

    /**
     * Mirror of exitGroup. It is reached only after the login check in onClick, and it also does
     * nothing without a groupId.
     */
    private void joinGroup() {
        String groupId = this.groupId;
        if (!TextUtils.isEmpty(groupId)) {
            showProgressDialogWithCancel("加入中...", false);
            final AddGroupParam param = new AddGroupParam(groupId);
            ServiceGenerator.getInstance().createService(GroupServices.class).joinGroup(param.getHeaders(), param.getBodyParams()).compose(this.<Void>bindToLifecycle())
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object obj) {
                            handleAddResult((Void) obj);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            ToastUtil.show(TeamBuyDetailActivity.this, e.getMessage());
                            dismissProgressDialog();
                            LogUtil.e(AppContext.appTag, e.getMessage());
                        }

                        public void handleAddResult(Void v) {
                            dismissProgressDialog();
                            ToastUtil.show(TeamBuyDetailActivity.this, "加入成功");
                            // The join button is hidden even on the stock tab, where
                            // loadCommodities would have hidden it anyway.
                            exitGroupButton.setVisibility(View.VISIBLE);
                            addGroupButton.setVisibility(View.GONE);
                            // Unlike exitGroup, the cached status is guarded here because joining
                            // can happen while the detail is still missing.
                            if (groupDetail != null && groupDetail.data != null) {
                                groupDetail.data.joinStatus = 1;
                            }
                            RxBus.getInstance().post2(4130, new DefaultEvent(4103));
                        }
                    });
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against a position outside the current data, since the list may have been
        // replaced by a tab switch.
        if (teamAdapter.getItemCount() > position) {
            int type = ((TeamBuyDetail) teamAdapter.getItem(position)).getItemType();
            if (type == 1) {
                // For type 1 rows target holds the group-buy list bean whose id opens the goods
                // page.
                GetGroupBuyListResult.DataBean.ListBean listBean = (GetGroupBuyListResult.DataBean.ListBean) ((TeamBuyDetail) teamAdapter.getItem(position)).target;
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", listBean.id);
                openActivityWithExtras(GoodsActivity.class, bundle);
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        showProgressDialog("加载中...");
        loadCommodities(position);
    }

    @Override
    public void onImageClick(GroupBuyCommodityResult.DataBean.ListBean bean) {
        if (bean.imageList != null && bean.imageList.size() > 0) {
            ArrayList<ProductPreview> previews = new ArrayList<ProductPreview>();
            for (String url : bean.imageList) {
                ProductPreview preview = new ProductPreview();
                preview.url = url;
                preview.title = bean.name;
                previews.add(preview);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("PRODUCT_PREVIEW_TAG", previews);
            openActivityWithExtras(ProductPreviewActivity.class, bundle);
        }
    }

    @Override
    public void onQuantityChange(GroupBuyCommodityResult.DataBean.ListBean bean, int count) {
        if (selectedCommodities.containsKey(bean)) {
            selectedCommodities.remove(bean);
        }
        if (count > 0) {
            selectedCommodities.put(bean, count);
        }
        double totalPrice = 0;
        int goodsCount = 0;
        int subpackageCount = 0;
        double manualFee = 0;
        for (Map.Entry<GroupBuyCommodityResult.DataBean.ListBean, Integer> entry : selectedCommodities.entrySet()) {
            GroupBuyCommodityResult.DataBean.ListBean listBean = entry.getKey();
            Integer amount = entry.getValue();

            // Sub-package items add their count to the "m" total and pay price plus manual fee per
            // unit. Example: a sub-package at price 10 with fee 2 and count 3, plus a plain item
            // at price 5 with count 2, gives total 46, fee 6, "(共2件,3m)".
            if (GroupBuyingGoodsType.SUB_PACKAGE.name().equals(listBean.type)) {
                subpackageCount += amount.intValue();
                manualFee += listBean.manualFee * amount.intValue();
                totalPrice += (listBean.manualFee + listBean.price) * amount.intValue();
            } else {
                goodsCount += amount.intValue();
                totalPrice += listBean.price * amount.intValue();
            }
        }
        priceText.setText(StrUtil.formatTwoDecimals(totalPrice));
        // The count text is always updated but shown only when something is selected; the fee line
        // shows only for a non-zero fee.
        goodsAmountText.setVisibility(goodsCount == 0 && subpackageCount == 0 ? View.GONE : View.VISIBLE);
        goodsAmountText.setText("(共" + goodsCount + "件," + subpackageCount + "m)");
        manualFeeText.setVisibility(manualFee != 0 ? View.VISIBLE : View.GONE);
        manualFeeText.setText("含手工费：¥" + StrUtil.formatTwoDecimals(manualFee));
    }
}
