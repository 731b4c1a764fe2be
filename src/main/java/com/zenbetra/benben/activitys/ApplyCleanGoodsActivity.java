/*
 * Drives the screen where a user applies to clear goods out of a storehouse: it loads the
 * storehouse's items, its group, usable coupons, the default address and the group postage in one
 * chained request, shows them, then submits the clearance. Each stage of the chain stores its
 * result in a field (storehouseDetail, groupDetailResult, couponResult, address, freightResult).
 * The click handlers read these fields later and return early while the ones they need are still
 * null. Committing picks one of two postage dialogs by the storehouse's saveWorry flag. Both
 * dialogs end in goToPay, which either opens the cash postage page or reports success through
 * RxBus.
 */
package com.zenbetra.benben.activitys;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.CashAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.CouponUseState;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.coupon.CouponListParam;
import com.zenbetra.benben.network.model.req.group.GetGroupDetailParam;
import com.zenbetra.benben.network.model.req.storehourse.CleanStourehouseParam;
import com.zenbetra.benben.network.model.req.storehourse.StorehouseDetailParam;
import com.zenbetra.benben.network.model.resp.coupon.CouponListResult;
import com.zenbetra.benben.network.model.resp.group.GetGroupDetailResult;
import com.zenbetra.benben.network.model.resp.mall.RreightCalculateResult;
import com.zenbetra.benben.network.model.resp.order.OrderDetailResult;
import com.zenbetra.benben.network.model.resp.storehouse.CleanStoureHourseResult;
import com.zenbetra.benben.network.model.resp.storehouse.StorehouseDetailResult;
import com.zenbetra.benben.network.model.resp.storehouse.StorehouselistResult;
import com.zenbetra.benben.network.model.resp.user.UserAddressResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.CouponServices;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.network.services.MallServices;
import com.zenbetra.benben.network.services.StoreHourseServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.utils.UserUtil;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.view.PostageDialog;
import com.zenbetra.benben.view.TeamBuyPostageDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApplyCleanGoodsActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;

    private RecyclerView recyclerView;
    private Button commitButton;

    private LinearLayout addressLayout;
    private TextView nameView,mobileView,detailView;

    private CashAdapter adapter;

    /**
     * Official group postage from the last step of loadData. It stays null when the user has no
     * address, and onClick then refuses the team-buy path.
     */
    private RreightCalculateResult freightResult;
    private  GetGroupDetailResult groupDetailResult;
    private CouponListResult couponResult;

    /**
     * Default shipping address, taken as the first entry of the user's address list; it is only
     * assigned when that list has entries.
     */
    private UserAddressResult.DataBean address;

    /**
     * storehouseId feeds both loadData and goToPay, while groupId is used only by loadData; both
     * come from the launching intent's extras.
     */
    private String storehouseId;
    private String groupId;
    private StorehouseDetailResult storehouseDetail;
    private TextView groupNameView;
    private FrameLayout contentView;
    private EmptyLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_clean_goods);
        initViews();
    }

    @Override
    protected void onDefaultEvent(Events<?> event) {
        // Event code 4112 restarts the whole loading chain, so every field is fetched again, not
        // just the address.
        if (event.data instanceof DefaultEvent){
            switch (((DefaultEvent)event.data).event){
                case 4112:
                    loadData();
                    break;
            }
        }
    }

    private void initViews() {
        backButton = (ImageButton)findViewById(R.id.imgbtn_back);
        titleView = (TextView)findViewById(R.id.tv_title);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        commitButton = (Button)findViewById(R.id.btn_commit_apply);

        nameView = (TextView)findViewById(R.id.tv_name);
        mobileView = (TextView)findViewById(R.id.tv_mobile);
        detailView = (TextView)findViewById(R.id.tv_detail_address);
        addressLayout = (LinearLayout)findViewById(R.id.ll_update_address);
        groupNameView = (TextView)findViewById(R.id.tv_group_name);

        contentView = (FrameLayout)findViewById(R.id.fl_contentView);
        emptyLayout = (EmptyLayout)findViewById(R.id.empty_layout);
        // EmptyLayout switches contentView between its loading, error and content states; loadData
        // and its subscriber drive those switches.
        emptyLayout.setContentViews(new View[]{contentView});


        addressLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        titleView.setText("申请清货");



        // setWebContentsDebuggingEnabled exists only from API 19 (KitKat), hence the version
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        adapter = new CashAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //加载默认的邮寄地址和详情
        storehouseId = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with a bundle holding both keys.
        groupId = getIntent().getExtras().getString("BUNDLE_STR_NEW_KEY");

        loadData();
    }

    /**
     * Runs five requests strictly in sequence through flatMap: storehouse detail, group detail,
     * coupon list, user address, then official group postage. Only the final emission reaches the
     * subscriber, so each earlier result is captured into a field inside its stage, which is what
     * lets handleFreightResult read them. A failure at any stage skips the rest and lands in
     * onHttpError, which offers a retry of the whole chain.
     */
    private void loadData(){
        showProgressDialog("加载中...");
        emptyLayout.showLoading();

        StorehouseDetailParam param = new StorehouseDetailParam(storehouseId);
        ServiceGenerator.getInstance().createService(StoreHourseServices.class).getStorehouseDetail(
                param.getHeaders(),
                param.getBodyParams()
        ).flatMap(new Func1<StorehouseDetailResult, Observable<GetGroupDetailResult>>() {
            @Override
            public Observable<GetGroupDetailResult> call(StorehouseDetailResult result) {
                // Captured here because the next stage receives only the group detail, not this
                // result.
                ApplyCleanGoodsActivity.this.storehouseDetail = result;

                GetGroupDetailParam param = new GetGroupDetailParam(groupId);
                return  ServiceGenerator.getInstance().createService(GroupServices.class).getGroupDetail(
                        param.getHeaders(),
                        param.getBodyParams()
                );
            }
        }).flatMap(new Func1<GetGroupDetailResult, Observable<CouponListResult>>() {
            @Override
            public Observable<CouponListResult> call(GetGroupDetailResult result) {
                ApplyCleanGoodsActivity.this.groupDetailResult = result;
                //加载优惠券
                CouponListParam param = new CouponListParam("3",
                        "1", 1, Integer.MAX_VALUE, "1");
                return ServiceGenerator.getInstance().createService(CouponServices.class).listCoupons(
                        param.getHeaders(),
                        param.getBodyParams()
                );
            }
        }).flatMap(new Func1<CouponListResult, Observable<UserAddressResult>>() {
            @Override
            public Observable<UserAddressResult> call(CouponListResult couponListResult) {
                ApplyCleanGoodsActivity.this.couponResult = couponListResult;
                // Keeps only coupons that are unused (useState equals CouponUseState.UN_USE) and
                // whose start-to-expire window contains the current time, parsed with the given
                // pattern. For example, a coupon already used, or one whose expireTime has passed,
                // is dropped. The filtered list replaces data.list in place; when data or its list
                // is null nothing is filtered and the address request still runs.
                if (couponResult !=null && couponResult.data != null &&
                        couponResult.data.list != null) {
                    List<CouponListResult.DataBean.ListBean> result = new ArrayList<>();
                    for (CouponListResult.DataBean.ListBean listBean : couponResult.data.list) {
                        boolean isUseState = listBean.goodsCouponUser.useState == CouponUseState.UN_USE.getUseState();
                        boolean isExpireTime = DateUtil.isNowBetween(listBean.goodsCoupon.startTime, listBean.goodsCoupon.expireTime,
                                "yyyy-MM-dd HH:mm:ss");
                       if (isExpireTime && isUseState) {
                           result.add(listBean);
                       }
                    }

                    couponResult.data.list = result;
                }
                // The address request does not depend on the coupon result; it only needs the
                // shared headers.
                return ServiceGenerator.getInstance().createService(UserServices.class).getUserAddress(new BaseParam().getHeaders());
            }
        }).flatMap(new Func1<UserAddressResult, Observable<RreightCalculateResult>>() {
            @Override
            public Observable<RreightCalculateResult> call(UserAddressResult result) {
                // Postage is requested only when there is at least one address; otherwise null is
                // emitted, which still reaches onNext and leaves freightResult null.
                if (result != null && result.data != null && result.data.size()>0){
                    address  = result.data.get(0);
                    return  ServiceGenerator.getInstance().createService(MallServices.class).getOfficialGroupPostage(new BaseParam().getHeaders());
                }
                return  Observable.just(null);
            }
        }).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleFreightResult((RreightCalculateResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag,exception.getMessage());
                        // The error view's retry reruns the full chain from the storehouse detail,
                        // not just the step that failed.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                    }

                    // Runs on the main thread once the chain finishes; result may be null when the
                    // user has no address. It fills the address and reward rows from the fields
                    // captured earlier, then decides whether the commit button is usable.
                    public void handleFreightResult(RreightCalculateResult result){
                        ApplyCleanGoodsActivity.this.freightResult = result;
                        dismissProgressDialog();
                        emptyLayout.showContent();

                        //设置默认地址
                        if (address!=null){
                            nameView.setText(address.name);
                            mobileView.setText(address.mobile);
                            // The four address parts are joined with no separator into one line.
                            String detail = address.province+address.city+address.district+address.details;
                            detailView.setText(detail);
                        }

                        //设置获奖cell
                        if (storehouseDetail != null && storehouseDetail.data != null){
                            groupNameView.setText(storehouseDetail.data.groupName);
                            if (storehouseDetail.data.storeHouseDetails != null){
                                List<OrderDetailResult.DataBean.ListBean> items = new ArrayList<>();
                                // Each storehouse entry is wrapped in an OrderDetailResult list
                                // bean, the item type CashAdapter is given; replaceData swaps out
                                // any items from a previous load.
                                for (StorehouselistResult.DataBean.StoreHouseDetailsBean storeHouseDetail : storehouseDetail.data.storeHouseDetails) {
                                    items.add(new OrderDetailResult.DataBean.ListBean(storeHouseDetail));
                                }
                                adapter.replaceData(items);
                            }
                        }

                        //设置提交按钮可点
                        String detail = detailView.getText().toString().trim();
                        String mobile = mobileView.getText().toString().trim();
                        String name = nameView.getText().toString().trim();
                        // The button is enabled only when name, mobile and address text are all
                        // non-blank after trimming, so with no default address ever shown all
                        // three are empty and it stays disabled. The check reads the views, so
                        // text left by an earlier load also counts.
                        boolean isEmpty = TextUtils.isEmpty(detail) ||  TextUtils.isEmpty(mobile) ||
                                TextUtils.isEmpty(name);
                        commitButton.setEnabled(isEmpty ?false:true);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            // Three guards run in order. Without storehouse data nothing happens. When saveWorry
            // is false, the plain postage dialog opens without needing freightResult. Otherwise,
            // the team-buy dialog needs the postage loaded first.
            case R.id.btn_commit_apply:
                //提交申请
                //跳转支付页面
                if (storehouseDetail == null || storehouseDetail.data == null){
                    return;
                }
                if (!storehouseDetail.data.saveWorry){
                    showPostageDialog();
                    return;
                }

                if (freightResult == null){
                    return;
                }
                //显示拼团免邮对话框
                showTeamBuyDialog();

                break;
            case R.id.ll_update_address:
                //更改地址
                openActivity(CollectGoodsAddressActivity.class);
                break;
        }
    }

    /**
     * Plain postage path: paying passes the dialog's price string to goToPay with team-buy off.
     * Contacting the manager opens the group's QQ group only when group details loaded, and does
     * nothing otherwise.
     */
    private void showPostageDialog(){
        PostageDialog dialog = new PostageDialog(this);
        dialog.setListener(new PostageDialog.OnPostageClickListener() {
            @Override
            public void onPay(String postagePrice) {
                goToPay(postagePrice,false);
            }

            @Override
            public void onContactManager() {
                if (groupDetailResult != null && groupDetailResult.data != null
                        && groupDetailResult.data.group != null){
                    UserUtil.joinQQGroup(ApplyCleanGoodsActivity.this,groupDetailResult.data.group.qqGroup);
                }

            }
        }).show();
    }

    private void showTeamBuyDialog(){
        // The dialog gets the official postage and the coupon result's totalCount (0 without coupon data).
        int couponCount = couponResult != null && couponResult.data != null ? couponResult.data.totalCount : 0;
        // freightResult.data is read directly; onClick only reaches this call after checking that
        // freightResult is not null.
        TeamBuyPostageDialog dialog = new TeamBuyPostageDialog(ApplyCleanGoodsActivity.this,freightResult.data,couponCount);
        dialog.setOnPostageClickListener(new TeamBuyPostageDialog.OnPostageClickListener() {
            @Override
            public void onTipClick() {
                openActivity(PostageTeamBuyExplainActivity.class);
            }

            @Override
            public void onPayClick(boolean useTeamBuy) {
                // The postage sent is the official group postage turned into a string whatever the
                // user picked; the choice itself travels only in useTeamBuy.
                String pay = String.valueOf(freightResult.data);
                goToPay(pay,useTeamBuy);
            }
        }).show();
    }

    /**
     * Submits the clearance for storehouseId with the given postage string and team-buy flag. A
     * successful response closes the progress dialog and finishes this screen in both of its
     * outcomes. An HTTP error shows the message as a toast and leaves the screen open so the user
     * can press commit again.
     */
    private void goToPay(final String postage, boolean useTeamBuy){
        //跳转支付
        showProgressDialogWithCancel("跳转支付页面...",false);

        CleanStourehouseParam param = new CleanStourehouseParam(storehouseId,postage,useTeamBuy);

        ServiceGenerator.getInstance().createService(StoreHourseServices.class).cleanStorehouse(
                param.getHeaders(),
                param.getBodyParams()
        )
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleCleanResult((CleanStoureHourseResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag,exception.getMessage());
                        ToastUtil.show(ApplyCleanGoodsActivity.this,exception.getMessage());
                    }

                    public void handleCleanResult(CleanStoureHourseResult result){
                        dismissProgressDialog();

                        // When the server asks for payment, its encrypted parameter and expiry
                        // time, plus the postage string that was sent, are forwarded to
                        // CashPostageActivity.
                        if (result.data.needPay){
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_STR_KEY",result.data.encryptionParameter);
                            bundle.putString("BUNDLE_STR_NEW_KEY",result.data.expireTime);
                            bundle.putString("BUNDLE_STR_NEW_KEY2",postage);
                            openActivityWithExtras(CashPostageActivity.class,bundle);
                        }else {
                            // No payment is needed, so the clearance is complete; event 4115 is
                            // posted over RxBus with code 4130 for other screens to react to.
                            ToastUtil.show(ApplyCleanGoodsActivity.this,"清仓成功");
                            //在仓库页面刷新
                            RxBus.getInstance().post2(4130,new DefaultEvent(4115));
                        }

                        // Finishing here covers both branches: this screen closes right after
                        // opening the payment page or after the success toast.
                        finish();
                    }
                });
    }
}
