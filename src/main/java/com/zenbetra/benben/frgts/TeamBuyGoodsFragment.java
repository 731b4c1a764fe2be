/*
 * Shows one group-buy campaign: it fetches the campaign's goods, then uses the returned group id
 * to fetch the group's details, and renders both into the header, a two-column goods grid and a
 * countdown. Adapter callbacks keep a cart (selectedCounts) of chosen quantities and recompute the
 * price and count labels from it. The pay button turns that cart into an order, either submitted
 * here or handed to a tagging screen. commodityResult, groupDetailResult, selectedCounts and
 * countDownTimer are shared by the load, click and timer paths, and initView must set up views and
 * teamBuyId before the first loadData.
 */
package com.zenbetra.benben.frgts;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CashActivity;
import com.zenbetra.benben.activitys.GoodsActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.ProductPreviewActivity;
import com.zenbetra.benben.activitys.SellDetailActivity;
import com.zenbetra.benben.activitys.TagGoodsActivity;
import com.zenbetra.benben.activitys.TeamBuyDetailActivity;
import com.zenbetra.benben.adapter.GoodsAdapter;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.ProductPreview;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.group.GetGroupDetailParam;
import com.zenbetra.benben.network.model.req.group.GroupBuyCommodityParam;
import com.zenbetra.benben.network.model.req.order.CommitOrderParam;
import com.zenbetra.benben.network.model.req.order.Commoditys;
import com.zenbetra.benben.network.model.resp.group.GetGroupDetailResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyCommodityResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingGoodsType;
import com.zenbetra.benben.network.model.resp.group.TeamBuyType;
import com.zenbetra.benben.network.model.resp.order.CommitOrderResult;
import com.zenbetra.benben.network.model.resp.order.OrderDetailResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.network.services.OrderServices;
import com.zenbetra.benben.utils.CountDownButtonTimer;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.utils.UserUtil;
import com.zenbetra.benben.view.EmptyLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 团购-商品
 */
public class TeamBuyGoodsFragment extends BaseLoadingFragment implements View.OnClickListener, GoodsAdapter.OnImageItemClick, CountDownButtonTimer.OnCountTimerListener {

    public final static String TAG = "TeamBuyGoodsFragment";

    private GoodsActivity goodsActivity;
    private ImageButton contactButton;
    private TextView teamBuyNameText, timeText, typeText, manualFeeText;
    private TextView goodsDetailText, payButton;
    private RecyclerView recyclerView;
    private GoodsAdapter goodsAdapter;
    private View footView;
    /**
     * Group-buy id read from the hosting GoodsActivity in initView; it is the key for the goods
     * request, the order commit and the bundles passed on.
     */
    private String teamBuyId;

    @Override
    protected void onEvent(Events<?> events) {
        // Only a DefaultEvent whose code is 4098 triggers a reload; any other event is ignored.
        if (events.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) events.data;
            if (defaultEvent.event == 4098) {
                loadData();
            }
        }
    }


    public static TeamBuyGoodsFragment newInstance() {
        return new TeamBuyGoodsFragment();
    }

    private TextView enterGroupText;// 进入圈子
    private FrameLayout contentFrame;
    private EmptyLayout emptyLayout;
    /**
     * 商品购物车
     */
    private HashMap<GroupBuyCommodityResult.DataBean.ListBean, Integer> selectedCounts;
    private TextView priceText;
    private TextView amountText;//种数
    private LinearLayout payLayout;//支付布局

    /**
     * Set inside flatMap on the io thread before the second request starts, so updateViews can
     * read it together with groupDetailResult on the main thread.
     */
    private GroupBuyCommodityResult commodityResult;
    private GetGroupDetailResult groupDetailResult;
    private TextView groupNameText;//小组名字
    private View emptyFootView;//没有商品的时候显示

    /**
     * At most one timer is kept: updateViews cancels the old one before starting or dropping it,
     * and onDestroy cancels whatever is left.
     */
    private CountDownButtonTimer countDownTimer;//成团倒计时
    private TextView rebateText;//返点

    private View createFootView() {
        // The RecyclerView's parent is passed only so the inflated footer gets proper layout
        // params; attachToRoot is false because the adapter attaches it later.
        View view = getLayoutInflater().inflate(R.layout.layout_teambuy_good_footview, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        // The cast requires the host activity to be a GoodsActivity; any other host throws
        // ClassCastException here.
        goodsActivity = (GoodsActivity) activity;
        teamBuyId = goodsActivity.getGroupBuyId();

        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        contentFrame = (FrameLayout) view.findViewById(R.id.fl_contentView);

        amountText = (TextView) view.findViewById(R.id.tv_goods_amount);
        goodsDetailText = (TextView) view.findViewById(R.id.tv_goods_detail);
        payButton = (TextView) view.findViewById(R.id.tv_goto_pay);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        contactButton = (ImageButton) view.findViewById(R.id.btn_contactTeamManager);
        teamBuyNameText = (TextView) view.findViewById(R.id.tv_teamBuyName);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        manualFeeText = (TextView) view.findViewById(R.id.tv_manual_fee);
        typeText = (TextView) view.findViewById(R.id.tv_teamBuyType);
        payLayout = (LinearLayout) view.findViewById(R.id.ll_pay);
        groupNameText = (TextView) view.findViewById(R.id.tv_group_name);
        rebateText = (TextView) view.findViewById(R.id.tv_teamBuyTypeBack);
        enterGroupText = (TextView) view.findViewById(R.id.tv_enter_group);
        contentFrame = (FrameLayout) view.findViewById(R.id.fl_contentView);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        // contentFrame becomes emptyLayout's content view, which loadData switches between
        // loading, error and content states.
        emptyLayout.setContentViews(new View[]{contentFrame});

        // Hidden until updateViews finds a group userId.
        contactButton.setVisibility(View.GONE);
        enterGroupText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(goodsActivity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        goodsAdapter = new GoodsAdapter();
        goodsAdapter.setOnImageItemClick(this);
        recyclerView.setAdapter(goodsAdapter);
        footView = createFootView();

        goodsAdapter.setHeaderFooterEmpty(true, false);
        // Created before loadData so that updateViews can clear it and onQuantityChanged can fill
        // it.
        selectedCounts = new HashMap<>();
        // Built once and reused by updateViews whenever a reload returns no goods.
        emptyFootView = StateViewUtil.emptyView(goodsActivity, recyclerView, "没有团购商品", R.layout.layout_empty_myhomepage, R.drawable.me_tuan_no);
        // Called last because it depends on teamBuyId and every view found above.
        loadData();
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        emptyLayout.showLoading();
        GroupBuyCommodityParam groupBuyCommodityParam = new GroupBuyCommodityParam(teamBuyId);
        // The two requests run in sequence: the goods response supplies groupBuying.groupId for
        // the group detail request, and only the group detail result reaches onNext.
        ServiceGenerator.getInstance().createService(GroupServices.class).getGroupBuyDetails(groupBuyCommodityParam.getHeaders(), groupBuyCommodityParam.getBodyParams()).flatMap(new Func1<GroupBuyCommodityResult, Observable<GetGroupDetailResult>>() {
            @Override
            public Observable<GetGroupDetailResult> call(GroupBuyCommodityResult result) {
                commodityResult = result;
                GetGroupDetailParam getGroupDetailParam = new GetGroupDetailParam(String.valueOf(commodityResult.data.groupBuying.groupId));
                return ServiceGenerator.getInstance().createService(GroupServices.class).getGroupDetail(getGroupDetailParam.getHeaders(), getGroupDetailParam.getBodyParams());
            }
        }).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber() {
            @Override
            public void onNext(Object obj) {
                GetGroupDetailResult result = (GetGroupDetailResult) obj;
                handleGroupDetail(result);
            }

            @Override
            protected void onHttpError(HttpTimeException e) {
                // Both the activity's progress dialog and the loading state are cleared, and the
                // error view's retry simply reruns loadData.
                goodsActivity.dismissProgressDialog();
                LogUtil.e(AppContext.appTag, e.getMessage());
                emptyLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                    }
                });
            }

            // Shows content first, then switches back to the error state if either response lacks
            // data. updateViews therefore only runs when both data objects are present.
            public void handleGroupDetail(GetGroupDetailResult result) {
                groupDetailResult = result;
                emptyLayout.showContent();
                goodsActivity.dismissProgressDialog();
                if (commodityResult == null || commodityResult.data == null || groupDetailResult == null || groupDetailResult.data == null) {
                    emptyLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadData();
                        }
                    });
                } else {
                    updateViews();
                }
            }

        });
    }

    /**
     * Relies on handleGroupDetail having checked both data objects; it also dereferences group,
     * groupBuying and list without further checks.
     */
    private void updateViews() {
        rebateText.setVisibility(commodityResult.data.groupBuying.rebate ? View.VISIBLE : View.GONE);
        // The text is set even when rebate is false; only visibility depends on the flag.
        rebateText.setText("送" + commodityResult.data.groupBuying.returnPointProportion + "倍积分");

        // The contact button appears only when the group has a non-empty userId.
        contactButton.setVisibility(TextUtils.isEmpty(groupDetailResult.data.group.userId) ? View.GONE : View.VISIBLE);

        goodsActivity.getTitleView().setText(groupDetailResult.data.group.name);
        // The status text depends on both state and deliveryState, but its background depends on
        // state alone.
        String teamBuyTypeTitle = TeamBuyType.getDesc(commodityResult.data.groupBuying.state, commodityResult.data.groupBuying.deliveryState);
        int teamBuyTypeBack = TeamBuyType.getBackgroud(commodityResult.data.groupBuying.state);
        String abortTime = DateUtil.formatDate(commodityResult.data.groupBuying.abortTime, "yyyy.MM.dd HH:mm:ss");

        //状态如果为空，则不显示
        int visibility = TextUtils.isEmpty(teamBuyTypeTitle) ? View.GONE : View.VISIBLE;
        Drawable drawable = getResources().getDrawable(teamBuyTypeBack);
        Drawable contactDrawable = getResources().getDrawable(R.drawable.btn_contact);

        contactButton.setImageDrawable(contactDrawable);
        groupNameText.setText(groupDetailResult.data.group.name);
        teamBuyNameText.setText(commodityResult.data.groupBuying.title);
        goodsDetailText.setText(commodityResult.data.groupBuying.introduce);
        timeText.setText(abortTime);

        typeText.setBackground(drawable);
        typeText.setText(teamBuyTypeTitle);
        typeText.setVisibility(visibility);

        //如果是进行中，且倒计时为正值的时候才显示倒计时
        if (TeamBuyType.ING.name().equals(commodityResult.data.groupBuying.state) && DateUtil.hasTimeLeft(commodityResult.data.timeDifference)) {
            long tiems = commodityResult.data.timeDifference / 1000L;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownButtonTimer(tiems, this);
            countDownTimer.start();
        } else if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        //隐藏支付部分布局
        payLayout.setVisibility(TeamBuyType.ING.name().equals(commodityResult.data.groupBuying.state) ? View.VISIBLE : View.GONE);
        //判断是否有商品数据
        selectedCounts.clear();
        // The cart and its labels are reset to empty on every load. priceText must stay parseable
        // as a double because the pay click reads the total back from it.
        priceText.setText(StrUtil.formatTwoDecimals(0d));
        amountText.setVisibility(View.GONE);
        manualFeeText.setVisibility(View.GONE);
        // A non-empty list shows the footer; an empty list clears the data and shows the prepared
        // empty view instead.
        if (commodityResult.data.list.size() > 0) {
            goodsAdapter.replaceData(commodityResult.data.list);
            // The footer is removed first so that reloads do not attach footView more than once.
            goodsAdapter.removeAllFooterView();
            goodsAdapter.setFooterView(footView);
        } else {
            goodsAdapter.setNewData(null);
            goodsAdapter.setEmptyView(emptyFootView);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                goodsActivity.finish();
                break;
            case R.id.btn_contactTeamManager:
                // Not logged in sends the user to login; otherwise the group's qqGroup is opened,
                // but only once group details are loaded.
                if (UserCache.isLogin()) {
                    if (groupDetailResult != null && groupDetailResult.data != null && groupDetailResult.data.group != null) {
                        UserUtil.joinQQGroup(goodsActivity, groupDetailResult.data.group.qqGroup);
                    }
                } else {
                    navigateTo(LoginActivity.class);
                }

                break;
            case R.id.tv_goto_pay:
                // Until the goods have loaded, tapping pay does nothing.
                if (commodityResult == null || commodityResult.data == null) {

                } else {
                    if (!UserCache.isLogin()) {
                        navigateTo(LoginActivity.class);
                    } else {
                        // The total is read back from priceText, written only by updateViews and
                        // onQuantityChanged; 0 means the cart is empty and no dialog is shown.
                        double price = Double.parseDouble(priceText.getText().toString().trim());
                        if (price == 0) {
                            ToastUtil.show(goodsActivity, "请选择商品后在支付");
                            return;
                        }
                        // The negative button ("不要了") submits the cart at once through
                        // commitOrder. The positive button ("需要") sends the cart to
                        // TagGoodsActivity instead.
                        final MaterialDialog dialog = new MaterialDialog.Builder(goodsActivity)
                                .content("您需要备注标或者轴吗？")
                                .contentColor(getResources().getColor(R.color.color_dialog_content))
                                .negativeColor(getResources().getColor(R.color.color_dialog_cancle))
                                .positiveColor(getResources().getColor(R.color.color_dialog_positive))
                                .positiveText("需要")
                                .negativeText("不要了")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        commitOrder();
                                    }
                                })
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        // Each cart entry becomes an order line carrying its
                                        // quantity; HashMap iteration order does not follow grid
                                        // order.
                                        List<OrderDetailResult.DataBean.ListBean> bundleData = new ArrayList<OrderDetailResult.DataBean.ListBean>();
                                        for (HashMap.Entry<GroupBuyCommodityResult.DataBean.ListBean, Integer> entry : selectedCounts.entrySet()) {
                                            GroupBuyCommodityResult.DataBean.ListBean bean = entry.getKey();
                                            OrderDetailResult.DataBean.ListBean listBean = new OrderDetailResult.DataBean.ListBean(bean, entry.getValue());
                                            bundleData.add(listBean);
                                        }
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("BUNDLE_OBJ", (Serializable) bundleData);
                                        bundle.putString("BUNDLE_STR_KEY", teamBuyId);
                                        // Reads groupDetailResult.data.group without a null check,
                                        // so it depends on the group detail having loaded.
                                        bundle.putString("BUNDLE_STR_NEW_KEY", groupDetailResult.data.group.name);
                                        navigateTo(TagGoodsActivity.class, bundle);
                                    }
                                })
                                .build();
                        // 设置按钮的字号,大小字号不一
                        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
                        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
                        dialog.getContentView().setTextSize(18);
                        dialog.show();
                    }
                }
                break;
            case R.id.tv_enter_group:
                //进入圈子
                if (groupDetailResult == null || groupDetailResult.data == null || groupDetailResult.data.group == null) {

                } else {
                    Bundle teamBuyDetailbundle = new Bundle();
                    teamBuyDetailbundle.putString("BUNDLE_STR_KEY", String.valueOf(groupDetailResult.data.group.id));
                    navigateTo(TeamBuyDetailActivity.class, teamBuyDetailbundle);
                }

                break;
        }
    }

    /**
     * 提交订单
     */
    private void commitOrder() {
        // Only the dialog's negative button calls this; each cart entry becomes a Commoditys of
        // product id and quantity.
        List<Commoditys> commoditys = new ArrayList<>();
        for (HashMap.Entry<GroupBuyCommodityResult.DataBean.ListBean, Integer> entry : selectedCounts.entrySet()) {
            GroupBuyCommodityResult.DataBean.ListBean bean = entry.getKey();
            commoditys.add(new Commoditys(bean.id, entry.getValue()));
        }
        goodsActivity.showProgressDialogWithCancel("提交订单中...", false);

        /** 提交订单 */
        CommitOrderParam commitOrderParam = new CommitOrderParam(teamBuyId, commoditys);
        // Uses the same lifecycle, threading and retry chain as loadData.
        ServiceGenerator.getInstance().createService(OrderServices.class).commitOrderToPay2(commitOrderParam.getHeaders(), commitOrderParam.getBodyParams()).
                compose(bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber() {
            @Override
            public void onNext(Object o) {
                CommitOrderResult result = (CommitOrderResult) o;
                handleCommitResult(result);
            }

            @Override
            protected void onHttpError(HttpTimeException e) {
                goodsActivity.dismissProgressDialog();
                LogUtil.e(AppContext.appTag, e.getMessage());
                ToastUtil.show(goodsActivity, e.getMessage());
                // When the server reports "Group buying end!", the page reloads so its state,
                // countdown and pay bar match the ended campaign.
                if ("Group buying end!".equals(e.getReason())) {
                    loadData();
                }
            }

            // The progress dialog is always dismissed; a response without data ends silently, and
            // otherwise orderId and encryptionParameters go to CashActivity.
            public void handleCommitResult(CommitOrderResult commitOrderResult) {
                goodsActivity.dismissProgressDialog();
                if (commitOrderResult == null || commitOrderResult.data == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", commitOrderResult.data.orderId);
                bundle.putString("BUNDLE_STR_NEW_KEY", commitOrderResult.data.encryptionParameters);
                navigateTo(CashActivity.class, bundle);
            }
        });

    }

    @Override
    public void onImageClick(GroupBuyCommodityResult.DataBean.ListBean bean) {
        // Nothing opens for goods without images; each image URL becomes one preview page titled
        // with the goods name.
        if (bean.imageList != null && bean.imageList.size() > 0) {
            List<ProductPreview> data = new ArrayList<>();
            for (String url : bean.imageList) {
                ProductPreview productPreview = new ProductPreview();
                productPreview.url = url;
                productPreview.title = bean.name;
                data.add(productPreview);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("PRODUCT_PREVIEW_TAG", (Serializable) data);
            navigateTo(ProductPreviewActivity.class, bundle);
        }

    }

    @Override
    public void onQuantityChanged(GroupBuyCommodityResult.DataBean.ListBean bean, int changedQuantity) {
        /** 修改订单数据 **/
        if (selectedCounts.containsKey(bean)) {
            selectedCounts.remove(bean);
        }
        if (changedQuantity > 0) {
            selectedCounts.put(bean, changedQuantity);
        }
        // Totals are rebuilt from the whole cart on every change rather than adjusted by the
        // difference, so they cannot drift.
        int totalCommodity = 0;
        int amount = 0;
        double price = 0;
        double manualFee = 0;
        for (HashMap.Entry<GroupBuyCommodityResult.DataBean.ListBean, Integer> entry : selectedCounts.entrySet()) {
            GroupBuyCommodityResult.DataBean.ListBean bean1 = entry.getKey();
            int quantity = entry.getValue();
            // SUB_PACKAGE goods add to the length count and pay price plus manual fee per unit;
            // other goods add to the piece count. Example: a package at 10 with fee 2 and quantity
            // 3 gives amount 3, fee 6 and price 36; adding a regular item at 5 with quantity 2
            // gives 2 pieces and a price of 46.
            if (GroupBuyingGoodsType.SUB_PACKAGE.name().equals(bean1.type)) {
                amount += quantity;
                manualFee += bean1.manualFee * quantity;
                price += (bean1.price + bean1.manualFee) * quantity;
            } else {
                totalCommodity += quantity;
                price += bean1.price * quantity;
            }

        }
        priceText.setText(StrUtil.formatTwoDecimals(price));
        // The count label is hidden only when both counts are zero; otherwise it shows pieces and
        // length together.
        amountText.setVisibility(totalCommodity == 0 && amount == 0 ? View.GONE : View.VISIBLE);
        amountText.setText("(共" + totalCommodity + "件," + amount + "m)");
        /* 套餐单独显示手工费 */
        manualFeeText.setVisibility(manualFee != 0 ? View.VISIBLE : View.GONE);
        manualFeeText.setText("含手工费：¥" + StrUtil.formatTwoDecimals(manualFee));
    }

    @Override
    public void onMaxStoreClick(GroupBuyCommodityResult.DataBean.ListBean bean) {
        //打开销量明细
        Bundle bundle = new Bundle();
        // The goods id is what SellDetailActivity receives to show that item's sales details.
        bundle.putString("BUNDLE_STR_KEY", bean.id);
        navigateTo(SellDetailActivity.class, bundle);
    }

    @Override
    public void onCountTick(long millitus) {
        // Each tick replaces the status label with the remaining time, so while counting down
        // typeText shows the time instead of the status.
        String timeStr = DateUtil.formatCountDown(millitus);
        typeText.setText(timeStr);
    }

    @Override
    public void onCountFinished() {
        // When the countdown ends, the page switches locally to the END look and hides payment,
        // without reloading.
        payLayout.setVisibility(View.GONE);
        int teamBuyTypeBack = TeamBuyType.getBackgroud(TeamBuyType.END.name());
        typeText.setBackground(getResources().getDrawable(teamBuyTypeBack));
        typeText.setText(TeamBuyType.END.getDesc());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teambuy_goods;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from touching views after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
