/*
 * Shows the goods of one group-buying event inside GoodsActivity and lets the user pick
 * quantities, add them to the shopping cart or go on to order confirmation. initView wires the
 * views and starts loadGroupDetail, which fetches the commodity list and then, using the group id
 * inside it, the group detail. bindGroupDetail fills the header, countdown and goods grid from
 * both results. Quantity changes reported by GoodsAdapter go into selectedGoods, which
 * updateTotals, addToCart and the pay button all read. The two results also feed the copy, share
 * and invite-code actions, and the Umeng share callbacks show and dismiss the activity's progress
 * dialog.
 */
package com.zenbetra.benben.frgts;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.GoodsActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.ProductPreviewActivity;
import com.zenbetra.benben.activitys.SellDetailActivity;
import com.zenbetra.benben.activitys.ShopCarActivity;
import com.zenbetra.benben.activitys.TeamBuyConfirmActivity;
import com.zenbetra.benben.adapter.GoodsAdapter;
import com.zenbetra.benben.base.BaseFragment;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.ProductPreview;
import com.zenbetra.benben.model.statistic.StatisticShopCar;
import com.zenbetra.benben.model.statistic.StatisticToPay;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.group.GetGroupDetailParam;
import com.zenbetra.benben.network.model.req.group.GroupBuyCommodityParam;
import com.zenbetra.benben.network.model.req.group.InvitationCodeBindingGroupParam;
import com.zenbetra.benben.network.model.req.shoppingcar.AddShoppingCart;
import com.zenbetra.benben.network.model.req.shoppingcar.AddShoppingCartParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.resp.group.GetGroupDetailResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyCommodityResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingGoodsType;
import com.zenbetra.benben.network.model.resp.group.TeamBuyType;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.network.services.ShoppingCartServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.CountDownButtonTimer;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.view.ShareUMDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own listener for clicks, adapter item events, the countdown, the share dialog and
 * share results, so every callback below reads and writes the same fields.
 */
public class SaveWorryGoodsFragment extends BaseFragment implements
        View.OnClickListener,
        GoodsAdapter.OnImageItemClick,
        CountDownButtonTimer.OnCountTimerListener, ShareUMDialog.OnCopyClickListener,
        ShareUMDialog.OnShareClickListener, UMShareListener {

    public static final String TAG = "SaveWorryGoodsFragment";

    private RecyclerView recyclerView;
    private GoodsAdapter goodsAdapter;
    /**
     * Maps each chosen goods item to its quantity; onQuantityChanged keeps only quantities above
     * zero, and both bindGroupDetail and a successful addToCart clear it. The map itself goes into
     * the confirmation bundle, which works because HashMap is Serializable.
     */
    private HashMap<GroupBuyCommodityResult.DataBean.ListBean, Integer> selectedGoods;
    private FrameLayout shopCarLayout;
    private TextView unReadCountText;
    private TextView priceText;
    private TextView joinCarText, gotoPayText;
    private TextView goodsAmountText, manualFeeText;
    private FrameLayout contentLayout;
    private EmptyLayout emptyLayout;
    private ShareUMDialog shareDialog;
    /**
     * Assigned inside the flatMap of loadGroupDetail before the second request starts, so it can
     * hold a new value even when the detail request then fails; most handlers return early while
     * it or its data is null.
     */
    private GroupBuyCommodityResult commodityResult;
    /**
     * Assigned only in onGroupDetailLoaded; onShare needs its group for the shared title and logo.
     */
    private GetGroupDetailResult groupDetailResult;
    /**
     * At most one countdown is kept: bindGroupDetail cancels the old one before starting another
     * or dropping it, and onDestroy cancels it.
     */
    private CountDownButtonTimer countDownTimer;
    private TextView groupBuyNameText;
    private TextView buyTypeText;
    private TextView endTimeText;
    private LinearLayout payLayout, detailLayout;
    private TextView detailText;
    private View emptyView;
    /**
     * Inflated once in initView and reattached as the grid footer on every reload that has goods.
     */
    private View footView;
    private TextView rebateText;
    private GoodsActivity goodsActivity;
    /**
     * Read from GoodsActivity.getGroupBuyId(); used as the id of the commodity request and as the
     * shop id in cart requests and statistics.
     */
    private String shopId;

    /**
     * True only for a logged-in user whose commodity result says so; decides whether the title
     * bar's extra view opens the share dialog or the invite-code dialog.
     */
    private boolean isMaster;

    public static SaveWorryGoodsFragment newInstance() {
        return new SaveWorryGoodsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_save_worry_goods;
    }

    @Override
    protected void onEvent(Events<?> event) {
        // A DefaultEvent carrying code 4098 reruns both requests and rebinds everything; any other
        // event is ignored.
        if (event.data instanceof DefaultEvent && ((DefaultEvent) event.data).event == 4098) {
            loadGroupDetail();
        }
    }

    private View createFootView() {
        // Inflated against the RecyclerView's parent with attachToRoot false, so layout params
        // come from that parent while the adapter attaches the view itself.
        View view = getLayoutInflater().inflate(R.layout.layout_teambuy_good_footview, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(view);
        return view;
    }

    /**
     * 初始化布局控件
     */
    @Override
    protected void initView(View view) {
        // The host must be a GoodsActivity, or this cast throws ClassCastException; shopId is read
        // from it here, before any request is made.
        goodsActivity = (GoodsActivity) activity;
        shopId = goodsActivity.getGroupBuyId();
        shopCarLayout = (FrameLayout) view.findViewById(R.id.fl_shopCar);
        goodsAmountText = (TextView) view.findViewById(R.id.tv_goods_amount);
        unReadCountText = (TextView) view.findViewById(R.id.tv_unReadCount);
        manualFeeText = (TextView) view.findViewById(R.id.tv_manual_fee);
        joinCarText = (TextView) view.findViewById(R.id.tv_join_car);
        gotoPayText = (TextView) view.findViewById(R.id.tv_goto_pay);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        detailLayout = (LinearLayout) view.findViewById(R.id.ll_work_goods_detail);
        detailText = (TextView) view.findViewById(R.id.tv_work_goods_detail);
        payLayout = (LinearLayout) view.findViewById(R.id.ll_pay);

        rebateText = (TextView) view.findViewById(R.id.tv_workRoomGroupBuyBack);

        contentLayout = (FrameLayout) view.findViewById(R.id.fl_contentView);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        // Lets EmptyLayout swap contentLayout for its own loading and error states.
        emptyLayout.setContentViews(new View[]{contentLayout});


        groupBuyNameText = (TextView) view.findViewById(R.id.tv_workRoomGroupBuyName);
        buyTypeText = (TextView) view.findViewById(R.id.tv_workRoomTeamBuyType);
        endTimeText = (TextView) view.findViewById(R.id.tv_workRoomGroupBuyEndTime);

        gotoPayText.setOnClickListener(this);
        shopCarLayout.setOnClickListener(this);
        joinCarText.setOnClickListener(this);

        GridLayoutManager manager = new GridLayoutManager(goodsActivity, 2);
        recyclerView.setLayoutManager(manager);
        goodsAdapter = new GoodsAdapter();
        goodsAdapter.setOnImageItemClick(this);
        recyclerView.setAdapter(goodsAdapter);
        footView = createFootView();
        goodsAdapter.setHeaderFooterEmpty(true, false);
        selectedGoods = new HashMap<GroupBuyCommodityResult.DataBean.ListBean, Integer>();
        // Kept ready here; bindGroupDetail sets it on the adapter only when the goods list is
        // empty.
        emptyView = StateViewUtil.emptyView(goodsActivity, recyclerView, "没有团购商品", R.layout.layout_empty_myhomepage, R.drawable.me_tuan_no);

        shareDialog = new ShareUMDialog(goodsActivity)
                .setOnCopyClickListener(this)
                .setOnShareClickListener(this);
        // The loading state stays until onGroupDetailLoaded or onHttpError replaces it.
        emptyLayout.showLoading();
        loadGroupDetail();

    }

    /**
     * Runs the commodity request and then the group detail request as one chain; the detail result
     * is delivered on the main thread, and any error of either request ends in onHttpError with a
     * retry button.
     */
    private void loadGroupDetail() {
        GroupBuyCommodityParam groupBuyCommodityParam = new GroupBuyCommodityParam(shopId);
        ServiceGenerator.getInstance()
                .createService(GroupServices.class)
                .getGroupBuyDetails(groupBuyCommodityParam.getHeaders(), groupBuyCommodityParam.getBodyParams())
                .flatMap(new Func1<GroupBuyCommodityResult, Observable<GetGroupDetailResult>>() {
                    @Override
                    public Observable<GetGroupDetailResult> call(GroupBuyCommodityResult groupBuyCommodityResult) {
                        commodityResult = groupBuyCommodityResult;
                        GetGroupDetailParam getGroupDetailParam = new GetGroupDetailParam(commodityResult.data.groupBuying.groupId + "");
                        return ServiceGenerator.getInstance().createService(GroupServices.class)
                                .getGroupDetail(getGroupDetailParam.getHeaders(), getGroupDetailParam.getBodyParams());
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The cast holds because the flatMap above emits GetGroupDetailResult.
                        onGroupDetailLoaded((GetGroupDetailResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException te) {
                        goodsActivity.dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, te.getMessage());
                        // The error view's click handler simply starts the whole load again.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadGroupDetail();
                            }
                        });
                    }

                    public void onGroupDetailLoaded(GetGroupDetailResult groupDetailResult) {
                        SaveWorryGoodsFragment.this.groupDetailResult = groupDetailResult;
                        emptyLayout.showContent();
                        goodsActivity.dismissProgressDialog();
                        // A successful response is still treated as an error unless both results
                        // and their data are present, so bindGroupDetail can dereference them
                        // without checks.
                        if (commodityResult != null && commodityResult.data != null && SaveWorryGoodsFragment.this.groupDetailResult != null && SaveWorryGoodsFragment.this.groupDetailResult.data != null) {
                            bindGroupDetail();
                        } else {
                            emptyLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadGroupDetail();
                                }
                            });
                        }
                    }
                });

    }

    /**
     * Updates the cart badge; a logged-out user gets "0" with no request, and a failed request is
     * only logged, leaving the previous number shown.
     */
    private void refreshCartCount() {
        if (UserCache.isLogin()) {
            ServiceGenerator.getInstance().createService(ShoppingCartServices.class)
                    .getShoppingCartNumber(new BaseParam().getHeaders())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onCartCountLoaded((DataResult) o);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException te) {
                            LogUtil.e(AppContext.appTag, te.getMessage());
                        }

                        public void onCartCountLoaded(DataResult cartCount) {
                            unReadCountText.setText(cartCount.data + "");
                        }
                    });
        } else {
            unReadCountText.setText("0");
        }
    }

    private void bindGroupDetail() {
        // Forced to false when logged out, whatever the server sent.
        isMaster = UserCache.isLogin() ? commodityResult.data.isMaster : false;
        rebateText.setVisibility(commodityResult.data.groupBuying.rebate ? View.VISIBLE :View.GONE);
        rebateText.setText("送" + commodityResult.data.groupBuying.returnPointProportion + "倍积分");
        goodsActivity.getTitleView().setText(groupDetailResult.data.group.name);
        goodsActivity.getOtherView().setText(isMaster ? "分享团购链接" : "填写邀请码");
        // The extra view is hidden only for a non-master who has already written a code; a master
        // always sees the share entry.
        goodsActivity.getOtherView().setVisibility((!isMaster && commodityResult.data.isWriteCode) ? View.GONE : View.VISIBLE);
        // The label text depends on both state and delivery state, while its background depends on
        // state alone; an empty text hides the label.
        String state = TeamBuyType.getDesc(commodityResult.data.groupBuying.state, commodityResult.data.groupBuying.deliveryState);
        int id = TeamBuyType.getBackgroud(commodityResult.data.groupBuying.state);
        String endDate = DateUtil.formatDate(commodityResult.data.groupBuying.abortTime, "yyyy.MM.dd HH:mm:ss");
        int teamBuyTypeVisibilty = TextUtils.isEmpty(state) ? View.GONE : View.VISIBLE;
        Drawable drawable = getResources().getDrawable(id);
        groupBuyNameText.setText(commodityResult.data.groupBuying.title);
        endTimeText.setText(endDate);
        buyTypeText.setBackground(drawable);
        buyTypeText.setText(state);
        buyTypeText.setVisibility(teamBuyTypeVisibilty);

        detailText.setText(commodityResult.data.groupBuying.introduce);
        detailLayout.setVisibility(TextUtils.isEmpty(commodityResult.data.groupBuying.introduce) ? View.GONE : View.VISIBLE);
        // A countdown runs only while the event is in the ING state and DateUtil.hasTimeLeft
        // accepts the remaining time.
        if (TeamBuyType.ING.name().equals(commodityResult.data.groupBuying.state) && DateUtil.hasTimeLeft(commodityResult.data.timeDifference)) {
            // a reload must not leave the previous countdown running
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Integer division by 1000 truncates, e.g. a timeDifference of 90500 gives 90;
            // onCountTick then overwrites the state label with the formatted remaining time.
            long time = commodityResult.data.timeDifference / 1000;
            countDownTimer = new CountDownButtonTimer(time, this);
            countDownTimer.start();
        } else if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The pay bar is shown only while the event is ING, matching the countdown condition
        // except for the time check.
        payLayout.setVisibility(TeamBuyType.ING.name().equals(commodityResult.data.groupBuying.state) ? View.VISIBLE : View.GONE);
        // The goods list is replaced below, so the selection and the totals line are reset to zero
        // for the new items.
        selectedGoods.clear();
        priceText.setText(StrUtil.formatTwoDecimals(0d));
        goodsAmountText.setVisibility(View.GONE);
        manualFeeText.setVisibility(View.GONE);
        if (commodityResult.data.list.size() > 0) {
            goodsAdapter.replaceData(commodityResult.data.list);
            // Removing footers first keeps a reload from adding footView a second time.
            goodsAdapter.removeAllFooterView();
            goodsAdapter.setFooterView(footView);
        } else {
            // With no goods the adapter gets null data and the prepared empty view, and no footer.
            goodsAdapter.setNewData(null);
            goodsAdapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_shopCar:
                if (UserCache.isLogin()) {
                    navigateTo(ShopCarActivity.class);
                    StatisticCache.recordStatistic(new StatisticParam("省心购", " 详情页-购物车入口"));
                } else {
                    navigateTo(LoginActivity.class);
                }
                break;
            case R.id.imgbtn_back:
                goodsActivity.finish();
                break;
            case R.id.tv_join_car:
                if (UserCache.isLogin()) {
                    addToCart();
                } else {
                    navigateTo(LoginActivity.class);
                }
                break;
            case R.id.tv_goto_pay:
                // Taps on pay before the commodity data has loaded are ignored.
                if (commodityResult == null || commodityResult.data == null)
                    return;
                if (UserCache.isLogin()) {
                    if (selectedGoods.isEmpty()) {
                        ToastUtil.show(goodsActivity, "请选择商品后在支付");
                        return;
                    }
                    // The same id-and-quantity list addToCart sends is built here only for the
                    // statistic, serialized to JSON; the confirmation screen receives the
                    // selection map itself plus the groupBuying id.
                    List<AddShoppingCart.AddShoppingCartDetails> list = new ArrayList<AddShoppingCart.AddShoppingCartDetails>();
                    for (Map.Entry<GroupBuyCommodityResult.DataBean.ListBean, Integer> entry : selectedGoods.entrySet()) {
                        String goodsId = entry.getKey().id;
                        int amount = entry.getValue();
                        list.add(new AddShoppingCart.AddShoppingCartDetails(goodsId, amount));
                    }

                    String strToPay = new StatisticToPay(shopId, GsonUtil.toJsonString(list)).getBehavior();
                    StatisticCache.recordStatistic(new StatisticParam("省心购", "去支付按钮", strToPay));

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BUNDLE_OBJ", selectedGoods);
                    bundle.putString("BUNDLE_STR_KEY", commodityResult.data.groupBuying.id);
                    navigateTo(TeamBuyConfirmActivity.class, bundle);
                } else {
                    navigateTo(LoginActivity.class);
                }
                break;
        }
    }

    /**
     * Needs a non-empty selection; sends one detail per selected item with its quantity, all under
     * shopId, while a non-cancelable progress dialog is shown.
     */
    private void addToCart() {
        if (selectedGoods.isEmpty()) {
            ToastUtil.show(goodsActivity, "请选择商品!");
            return;
        }
        List<AddShoppingCart.AddShoppingCartDetails> list = new ArrayList<AddShoppingCart.AddShoppingCartDetails>();
        for (Map.Entry<GroupBuyCommodityResult.DataBean.ListBean, Integer> entry : selectedGoods.entrySet()) {
            String goodsId = entry.getKey().id;
            int amount = entry.getValue();
            list.add(new AddShoppingCart.AddShoppingCartDetails(goodsId, amount));
        }
        goodsActivity.showProgressDialogWithCancel("加入中...", false);
        AddShoppingCartParam param = new AddShoppingCartParam(new AddShoppingCart(shopId, list));
        // Captured as a final local so the success callback can put it into the statistic.
        final String content = param.shoppingCartContent;
        ServiceGenerator.getInstance().createService(ShoppingCartServices.class)
                .addShoppingCart(param.getHeaders(), param.getBodyParams())
                .delay(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The add request yields no body, hence the Void cast.
                        onAddToCartSuccess((Void) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException te) {
                        goodsActivity.dismissProgressDialog();
                        ToastUtil.show(goodsActivity, te.getMessage());
                    }

                    public void onAddToCartSuccess(Void addShoppingCartResult) {
                        goodsActivity.dismissProgressDialog();
                        String strAddCart = new StatisticShopCar(shopId, content).getBehavior();
                        StatisticCache.recordStatistic(new StatisticParam("省心购", "加入购物车按钮", strAddCart));
                        // After a successful add the selection is cleared, the adapter redraws,
                        // updateTotals writes zero totals and the cart badge is refetched.
                        selectedGoods.clear();
                        goodsAdapter.notifyDataSetChanged();
                        updateTotals();
                        ToastUtil.show(goodsActivity, "已加入购物车");
                        refreshCartCount();
                    }
                });
    }

    @Override
    public void onImageClick(GroupBuyCommodityResult.DataBean.ListBean item) {
        // Opens the preview screen with one entry per image URL, each titled with the item name;
        // an item without images does nothing.
        if (item.imageList != null && item.imageList.size() > 0) {
            ArrayList<ProductPreview> list = new ArrayList<ProductPreview>();
            for (String url : item.imageList) {
                ProductPreview productPreview = new ProductPreview();
                productPreview.url = url;
                productPreview.title = item.name;
                list.add(productPreview);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("PRODUCT_PREVIEW_TAG", list);
            navigateTo(ProductPreviewActivity.class, bundle);
        }
    }

    @Override
    public void onQuantityChanged(GroupBuyCommodityResult.DataBean.ListBean item, int quantity) {
        // Remove-then-put makes this both an update and a delete: a quantity of zero or less drops
        // the item, a positive one replaces the old value, e.g. 3 then 0 removes it.
        if (selectedGoods.containsKey(item)) {
            selectedGoods.remove(item);
        }
        if (quantity > 0) {
            selectedGoods.put(item, quantity);
        }
        updateTotals();
    }

    /**
     * Recomputes the totals line from selectedGoods. Example: a SUB_PACKAGE item at price 10 with
     * manual fee 2 and quantity 3 adds 6 to the fee, 3 to refillAmount and 36 to totals; another
     * item at price 5 with quantity 2 adds 2 to amount and 10, giving totals 46.
     */
    private void updateTotals() {
        double totals = 0;
        int amount = 0, refillAmount = 0;
        double manualFeeTotl = 0;
        for (Map.Entry<GroupBuyCommodityResult.DataBean.ListBean, Integer> entry : selectedGoods.entrySet()) {
            GroupBuyCommodityResult.DataBean.ListBean key = entry.getKey();
            Integer value = entry.getValue();
            // SUB_PACKAGE items are charged price plus manual fee per unit and counted in
            // refillAmount; all other items are charged price only and counted in amount.
            if (GroupBuyingGoodsType.SUB_PACKAGE.name().equals(key.type)) {
                manualFeeTotl += key.manualFee * value;
                refillAmount += value;
                totals += value * (key.manualFee + key.price);
            } else {
                amount += value;
                totals = totals + value * key.price;
            }
        }
        priceText.setText(StrUtil.formatTwoDecimals(totals));
        // The count label is hidden only when both counts are zero; otherwise it shows both
        // numbers.
        goodsAmountText.setVisibility(amount == 0 && refillAmount == 0 ? View.GONE : View.VISIBLE);
        goodsAmountText.setText("(共" + amount + "件," + refillAmount + "m)");
        // The manual fee line appears only when some selected item carries a non-zero fee.
        manualFeeText.setVisibility(manualFeeTotl == 0f ? View.GONE : View.VISIBLE);
        manualFeeText.setText("含手工费：¥" + StrUtil.formatTwoDecimals(manualFeeTotl));
    }

    @Override
    public void onMaxStoreClick(GroupBuyCommodityResult.DataBean.ListBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", bean.id);
        navigateTo(SellDetailActivity.class, bundle);
    }

    @Override
    public void onCountTick(long remainTime) {
        // Each tick replaces the state text with DateUtil.formatCountDown of the remaining time;
        // the label background is left as bindGroupDetail set it.
        String time = DateUtil.formatCountDown(remainTime);
        buyTypeText.setText(time);
    }

    @Override
    public void onCountFinished() {
        // When the countdown ends the pay bar is hidden and the label switches to the END state's
        // background and description.
        payLayout.setVisibility(View.GONE);
        int id = TeamBuyType.getBackgroud(TeamBuyType.END.name());
        buyTypeText.setBackground(getResources().getDrawable(id));
        buyTypeText.setText(TeamBuyType.END.getDesc());
    }

    @Override
    public void onDestroy() {
        // Releases the share API and stops the countdown before the superclass teardown, so no
        // tick reaches the views afterward.
        UMShareAPI.get(goodsActivity).release();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the invite-code dialog; validation and the request happen in submitInviteCode.
     */
    private void showInviteCodeDialog() {
        View view = View.inflate(goodsActivity, R.layout.dialog_workroom_input, null);
        final EditText input = (EditText) view.findViewById(R.id.et_input);
        final TextView errorText = (TextView) view.findViewById(R.id.tv_input_error);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error from the last submit attempt.
                errorText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        final MaterialDialog dialog = new MaterialDialog.Builder(goodsActivity)
                .customView(view, false)
                .negativeColor(getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(getResources().getColor(R.color.color_dialog_positive))
                .positiveText("确定")
                .negativeText("取消")
                .autoDismiss(false)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        submitInviteCode(dialog, errorText, input);
                    }
                })
                .build();
        // The action buttons can be reached only on the built dialog, so their text size is set
        // after build and before show.
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.show();
    }

    private void submitInviteCode(
            final MaterialDialog dialog,
            final TextView errorText,
            EditText input) {
        // The code is trimmed; blank input shows the error text and sends no request.
        String msg = input.getText().toString().trim();
        errorText.setVisibility(TextUtils.isEmpty(msg) ? View.VISIBLE : View.INVISIBLE);
        if (TextUtils.isEmpty(msg)) {
            errorText.setText("邀请码不能空");
            return;
        }
        goodsActivity.showProgressDialogWithCancel("加载中...", false);
        InvitationCodeBindingGroupParam param = new InvitationCodeBindingGroupParam(msg);
        ServiceGenerator.getInstance().createService(GroupServices.class)
                .bindInvitationCodeToGroup(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        onInviteCodeBound((Void) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException te) {
                        goodsActivity.dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, te.getMessage());
                        // On failure the dialog stays open and the error text shows the server's
                        // message.
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(te.getMessage());
                    }

                    public void onInviteCodeBound(Void result) {
                        // On success the invite entry in the title bar is hidden, since a code is
                        // now bound, and the dialog closes.
                        goodsActivity.getOtherView().setVisibility(View.GONE);
                        goodsActivity.dismissProgressDialog();
                        dialog.dismiss();
                        ToastUtil.show(goodsActivity, "加入成功");
                    }
                });
    }

    @Override
    public void onCopy() {
        if (commodityResult == null || commodityResult.data == null)
            return;
        String string = "已复制";
        // Copies the share URL; the toast reports whether the clipboard write succeeded.
        boolean isSetClipSuccess = AppUtil.copyToClipboard(commodityResult.data.shareUrl);
        if (!isSetClipSuccess)
            string = "复制失败";
        ToastUtil.show(goodsActivity, string);
    }

    @Override
    public void onShare(SHARE_MEDIA platform) {
        // Sharing needs both results and the group, since the card uses fields from each.
        if (commodityResult == null || commodityResult.data == null
                || groupDetailResult == null || groupDetailResult.data == null || groupDetailResult.data.group == null)
            return;
        // The shared link card uses the group logo as thumbnail, the group name as title and a
        // fixed description, and reports its progress to this fragment.
        UMImage thumb = new UMImage(goodsActivity, groupDetailResult.data.group.logo);
        UMWeb web = new UMWeb(commodityResult.data.shareUrl);
        web.setThumb(thumb);
        web.setTitle(groupDetailResult.data.group.name);
        web.setDescription("“省心购”放心买，有保证！");
        new ShareAction(goodsActivity)
                .withMedia(web)
                .setPlatform(platform)
                .setCallback(this)
                .share();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to UMShareAPI so platform share flows can deliver their
        // outcome.
        UMShareAPI.get(goodsActivity).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // If the share dialog recorded a share tap, the flag is cleared and the progress dialog
        // from onStart is dismissed on return; the cart badge is refreshed on every resume.
        if (shareDialog.isShareClicked()) {
            shareDialog.clearShareClicked();
            goodsActivity.dismissProgressDialog();
        }
        super.onResume();
        refreshCartCount();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Shows a non-cancelable progress dialog; onResult, onError and onCancel each dismiss it,
        // and onError also shows a toast.
        goodsActivity.showProgressDialogWithCancel("分享中...", false);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        goodsActivity.dismissProgressDialog();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        goodsActivity.dismissProgressDialog();
        ToastUtil.show(goodsActivity, "分享失败,请重试");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        goodsActivity.dismissProgressDialog();
    }


    /**
     * Does nothing until groupBuying is loaded; a logged-out user goes to login, a master gets the
     * share dialog (dismissed first if showing, then shown again) and anyone else the invite-code
     * dialog.
     */
    public void onShareOrInviteClick() {
        if (commodityResult == null || commodityResult.data == null || commodityResult.data.groupBuying == null) {
            return;
        }
        if (UserCache.isLogin()) {
            if (isMaster) {
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareDialog.show();
            } else {
                showInviteCodeDialog();
            }
        } else {
            navigateTo(LoginActivity.class);
        }
    }
}
