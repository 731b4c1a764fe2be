/*
 * Shows the signed-in user's coupons in a paged list and lets the user redeem a code for a new
 * coupon. Setup wires the views, registers a load-more listener and requests page one. Each
 * request runs on the io scheduler, and its success or error handler runs on the main thread,
 * updating the shared Paging state and the adapter. A successful redemption resets paging and
 * reloads the list. Tapping an unused coupon's right-hand action opens a screen chosen by its
 * coupon type.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MyCouponAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.CouponUseState;
import com.zenbetra.benben.model.MyCouponEntity;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.coupon.CouponExchangeParam;
import com.zenbetra.benben.network.model.req.coupon.CouponListParam;
import com.zenbetra.benben.network.model.resp.coupon.CouponExchangeResult;
import com.zenbetra.benben.network.model.resp.coupon.CouponListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.CouponServices;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.ClearEditText;
import com.zenbetra.benben.model.NeedStatistic;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "个人中心", page = "我的优惠券页")
public class MyCouponActivity extends BaseActivity implements View.OnClickListener, MyCouponAdapter.OnClickRightListener {
    private ImageButton backButton;
    private TextView titleView;
    private TextView otherView;
    private RecyclerView recyclerView;
    /**
     * Paging cursor shared by the load-more listener and both list handlers. It is assigned before
     * the first request is sent.
     */
    private Paging paging;
    private MyCouponAdapter adapter;
    private View emptyView;
    private ClearEditText inputEdit;
    private TextView exchangeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        refreshTokenIfNeeded();
    }

    /**
     * Binds the views, sets the title and the "失效券" action, and attaches the adapter with its
     * load-more and right-click listeners. It then shows a progress dialog and requests the first
     * page.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        otherView = (TextView) findViewById(R.id.tv_other);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        inputEdit = (ClearEditText) findViewById(R.id.et_input);
        exchangeView = (TextView) findViewById(R.id.tv_exchange);
        exchangeView.setOnClickListener(this);
        otherView.setText("失效券");
        otherView.setVisibility(View.VISIBLE);
        otherView.setOnClickListener(this);
        titleView.setText("我的优惠券");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        // Empty-state view used only when page one comes back as an empty list; network errors get
        // a separate retry view instead.
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关优惠券", R.drawable.content_no);
        adapter = new MyCouponAdapter();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops paging when the next page would pass the known page count. For example,
                // curPage 3 with pageCount 3 gives 4 > 3, so loadMoreEnd is called and no request
                // is sent. Otherwise the page number is advanced before loadCoupons reads it.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                    return;
                }
                paging.curPage++;
                loadCoupons();
            }
        }, recyclerView);
        adapter.setRightClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Created after the listener is registered but before loadCoupons, which reads curPage,
        // pageSize and type from it.
        paging = new Paging("1");
        showProgressDialog("加载中...");
        loadCoupons();
    }

    private void loadCoupons() {
        // Combines fixed filter strings with the current page, page size and type from paging.
        // Callers choose the page by setting paging before calling.
        CouponListParam couponListParam = new CouponListParam("1,2,3", "0,1", paging.curPage, paging.pageSize, paging.type);
        // The call runs on the io scheduler and results arrive on the main thread so the handlers
        // can touch views. It is composed with the activity's bindToLifecycle transformer and
        // retried through RetryWhenNetworkException.
        ServiceGenerator.getInstance().createService(CouponServices.class)
                .listCoupons(couponListParam.getHeaders(), couponListParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // Dismisses whichever progress dialog is showing, including the one opened
                        // by a redemption whose reload fails.
                        dismissProgressDialog();
                        adapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A failed first page replaces the list with a retry view whose click
                        // requests again. A failed later page keeps the loaded rows and only shows
                        // the error text.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadCoupons();
                                }
                            }));
                        } else {
                            ToastUtil.show(MyCouponActivity.this, e.getMessage());
                        }
                        paging.error();
                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((CouponListResult) result);
                    }

                    public void handleResult(CouponListResult data) {
                        dismissProgressDialog();
                        adapter.loadMoreComplete();
                        adapter.isUseEmpty(false);
                        if (data != null && data.data != null) {
                            paging.totalNumber = data.data.totalCount;
                            // The page count is recomputed from the server's totalCount on every
                            // response, using the locally configured page size.
                            paging.pageCount = StrUtil.divideRoundUp(data.data.totalCount, paging.pageSize);
                            paging.mData = data.data.list;
                            if (data.data.list != null) {
                                // On page one the old rows are cleared, so a reload after
                                // redemption does not duplicate coupons. An empty first page shows
                                // the empty view, and the loop below then adds nothing.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    if (data.data.list.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                List<MyCouponEntity> list = new ArrayList<>();
                                for (CouponListResult.DataBean.ListBean listBean : data.data.list) {
                                    // Each item is wrapped with its businessType plus one as the
                                    // entity's first argument, e.g. businessType 0 becomes 1.
                                    list.add(new MyCouponEntity(listBean.goodsCoupon.businessType + 1, listBean));
                                }
                                adapter.addData(list);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_other:
                openActivity(InvalidCouponActivity.class);
                break;
            case R.id.tv_exchange:
                // A blank or whitespace-only code is rejected with a toast before any request. A
                // valid code is trimmed, the field is cleared and the keyboard hidden, and then
                // the code is sent.
                String code = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(this, "兑换码不能为空");
                    return;
                }
                clearInput();
                exchangeCoupon(code);
                break;
            default:
        }
    }

    private void clearInput() {
        inputEdit.setText("");
        KeyBoardUtil.hideKeyboard(inputEdit, MyCouponActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the code field and hides the keyboard whenever the screen is paused.
        clearInput();
    }

    private void exchangeCoupon(String code) {
        showProgressDialogWithCancel("兑换中...", false);
        CouponExchangeParam couponExchangeParam = new CouponExchangeParam(code);
        ServiceGenerator.getInstance().createService(CouponServices.class)
                .exchangeCoupon(couponExchangeParam.getHeaders(), couponExchangeParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleResult((CouponExchangeResult) result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(MyCouponActivity.this, e.getMessage());
                    }

                    // Success does not dismiss the redemption dialog here; the reload started
                    // below dismisses it in either of its handlers. Paging is reset before that
                    // reload.
                    public void handleResult(CouponExchangeResult data) {
                        ToastUtil.show(MyCouponActivity.this, "兑换成功");
                        paging.reset();
                        loadCoupons();
                    }
                });
    }

    /**
     * Ignores null items and acts only when the user coupon state equals CouponUseState.UN_USE. In
     * that case couponType 3 opens MyStoreHouseActivity and any other type opens
     * HotGroupBuyActivity; any other state does nothing.
     */
    @Override
    public void onClickRight(CouponListResult.DataBean.ListBean listBean) {
        if (listBean == null) {
            return;
        }
        if (CouponUseState.UN_USE.getUseState() == listBean.goodsCouponUser.useState) {
            if (listBean.goodsCoupon.couponType == 3) {
                openActivity(MyStoreHouseActivity.class);
            } else {
                openActivity(HotGroupBuyActivity.class);
            }
        }
    }
}
