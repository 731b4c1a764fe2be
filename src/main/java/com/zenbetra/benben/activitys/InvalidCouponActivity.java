/*
 * Shows a paged list of coupons under the title 失效券 and lets the user clear them all at once.
 * Setup binds the views, registers a load-more listener and requests page 1. Each response goes
 * from loadCoupons to handleCouponList, which reads and writes the shared Paging object to decide
 * whether to reset the list, show the empty view, or append. The load-more listener advances
 * paging.curPage before each request, so it relies on pageCount having been filled in by an
 * earlier response. The clear button asks for confirmation, sends one delete request, and empties
 * the list on success.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MyCouponAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.MyCouponEntity;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.coupon.CouponListParam;
import com.zenbetra.benben.network.model.resp.coupon.CouponExchangeResult;
import com.zenbetra.benben.network.model.resp.coupon.CouponListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.CouponServices;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.model.NeedStatistic;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * desc   : 失效的优惠券
 */

@NeedStatistic(page = "失效劵")
public class InvalidCouponActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton backButton;
    private TextView titleText;
    private TextView clearButton;
    private RecyclerView recyclerView;
    private MyCouponAdapter couponAdapter;
    private View emptyView;
    /**
     * Shared paging state. curPage, pageSize and type are read into every list request, while
     * totalNumber, pageCount and mData are written back from every response.
     */
    private Paging paging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invalid_coupon);
        refreshTokenIfNeeded();
    }

    /**
     * Runs once from onCreate after setContentView, because every findViewById here needs that
     * layout. It wires the header and list, then starts the first page request behind a progress
     * dialog.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        // The header's right-hand text view serves as the clear button.
        clearButton = (TextView) findViewById(R.id.tv_other);
        clearButton.setOnClickListener(this);
        clearButton.setText("清空");
        titleText.setText("失效券");

        // Built once and reused both for an empty first page and after a successful clear.
        emptyView = StateViewUtil.emptyView(this,recyclerView,"没有相关优惠券",R.drawable.content_no);

        couponAdapter = new MyCouponAdapter();
        couponAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with pageCount 3 and curPage 3, 4 > 3 ends loading more. With curPage
                // 2, curPage becomes 3 and that page is fetched.
                if(paging.curPage + 1> paging.pageCount){
                    couponAdapter.loadMoreEnd();
                }else{
                    paging.curPage++;
                    loadCoupons();
                }
            }
        },recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(couponAdapter);

        paging = new Paging<>("2,4");
        showProgressDialog("加载中...");
        loadCoupons();

    }

    private void loadCoupons(){
        // The two filter strings are fixed. Only page number, size and type vary, and all are read
        // from paging when the call is made, so curPage must be set before calling.
        CouponListParam param = new CouponListParam("1,2,3",
                "0,1",paging.curPage,paging.pageSize,paging.type);
        // The request runs on an io thread and results arrive on the main thread, so the handlers
        // can touch views. bindToLifecycle ties the subscription to this activity, and failures
        // pass through RetryWhenNetworkException before reaching onHttpError.
        ServiceGenerator.getInstance().createService(CouponServices.class)
                .listCoupons(param.getHeaders(), param.getBodyParams())
                .compose(this.<CouponListResult> bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<CouponListResult>() {
                    @Override
                    public void onNext(CouponListResult couponListResult) {
                        handleCouponList(couponListResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        couponAdapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag,e.getMessage());
                        // A failed first page replaces the list with a state view whose click
                        // re-requests the same page. A failed later page keeps the loaded items
                        // and only shows a toast.
                        if(paging.curPage == 1){
                            couponAdapter.setNewData(null);
                            couponAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadCoupons();
                                }
                            }));
                        }else{
                            ToastUtil.show(InvalidCouponActivity.this,e.getMessage());
                        }

                        paging.error();
                    }
                });
    }

    /**
     * Stops the progress dialog and load-more spinner, then updates the paging totals and adds the
     * returned items. A null result, null data or null list leaves the adapter's items unchanged.
     */
    public void handleCouponList(CouponListResult clr) {
        dismissProgressDialog();
        couponAdapter.isUseEmpty(false);
        couponAdapter.loadMoreComplete();
        if(clr != null && clr.data != null){
            paging.totalNumber = clr.data.totalCount;
            // pageCount is recomputed from totalCount on every response, so the load-more check
            // always uses the latest total.
            paging.pageCount = StrUtil.divideRoundUp(clr.data.totalCount,
                paging.pageSize);

            paging.mData = clr.data.list;
            if(clr.data.list != null){
                // Only page 1 clears the old items, so a retry of the first page does not
                // duplicate rows. It also decides the clear button's visibility, which later pages
                // never change.
                if(paging.curPage == 1){
                    couponAdapter.getData().clear();
                    if(clr.data.list.size() == 0){
                        couponAdapter.setNewData(null);
                        couponAdapter.setEmptyView(emptyView);
                    }
                    clearButton.setVisibility(clr.data.list.size() > 0 ? View.VISIBLE : View.GONE);

                }

                List<MyCouponEntity> dataList = new ArrayList<>();
                for(CouponListResult.DataBean.ListBean couponItem : clr.data.list){
                    // The adapter entity's first argument is businessType shifted up by one, so
                    // businessType 0 becomes 1.
                    dataList.add(new MyCouponEntity(couponItem.goodsCoupon.businessType + 1,couponItem));
                }

                // On an empty first page this adds nothing, leaving the empty view in place.
                couponAdapter.addData(dataList);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgbtn_back:
                finish();
                break;
            // Clearing happens only from the confirm callback. The other callback just dismisses
            // the dialog.
            case R.id.tv_other:
                DialogUtil.showConfirmDialog(InvalidCouponActivity.this, "确认要清空失效记录?",
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                clearInvalidCoupons();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
                break;
        }
    }

    private void clearInvalidCoupons() {
        showProgressDialogWithCancel("清空中...", false);
        BaseParam baseParam = new BaseParam();
        ServiceGenerator.getInstance().createService(CouponServices.class)
                .deleteCoupon(baseParam.getHeaders())
                .compose(this.<CouponExchangeResult> bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<CouponExchangeResult>() {
                    @Override
                    public void onNext(CouponExchangeResult couponExchangeResult) {
                        handleExchangeResult(couponExchangeResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // On failure the list and the clear button are left as they were.
                        dismissProgressDialog();
                        ToastUtil.show(InvalidCouponActivity.this,e.getMessage());
                    }
                });
    }

    /**
     * Any delivered result, whatever its content, empties the list, shows the empty view and hides
     * the clear button. The paging state is not reset.
     */
    public void handleExchangeResult(CouponExchangeResult cer) {
        dismissProgressDialog();
        couponAdapter.setNewData(null);
        couponAdapter.setEmptyView(emptyView);
        clearButton.setVisibility(View.GONE);
    }


}
