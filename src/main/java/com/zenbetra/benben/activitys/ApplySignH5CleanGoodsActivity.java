/*
 * Shows a prize list passed in as a JSON array, the user's default shipping address, and a button
 * that submits those prizes for clearance. The JSON string from the intent extras is kept raw in
 * rewardsJson for the request, and parsed into rewards for display. loadAddress fetches the
 * addresses, fills the address rows, rebuilds the list and re-evaluates the button. submitClean
 * posts the raw JSON and, on any successful response, moves on to the cash postage page with what
 * the server returns.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.SignApplyAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.sign.H5CleanStourehouseParam;
import com.zenbetra.benben.network.model.resp.sign.ApplyCleanRewardsListResult;
import com.zenbetra.benben.network.model.resp.sign.H5ApplyCleanRewardsListResult;
import com.zenbetra.benben.network.model.resp.storehouse.CleanStoureHourseResult;
import com.zenbetra.benben.network.model.resp.user.UserAddressResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.StoreHourseServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApplySignH5CleanGoodsActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;

    private RecyclerView recyclerView;
    private Button commitButton;

    private LinearLayout addressLayout;
    private TextView nameView,mobileView,detailView;

    private SignApplyAdapter adapter;

    private UserAddressResult.DataBean address;


    private FrameLayout contentView;
    private EmptyLayout emptyLayout;

    private TextView groupNameView;

    /**
     * Raw JSON from the intent, sent unchanged by submitClean; rewards is its parsed form, used
     * only to build the displayed rows.
     */
    private String rewardsJson;
    private List<H5ApplyCleanRewardsListResult> rewards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_apply_clean_goods);
        initViews();
    }

    @Override
    protected void onDefaultEvent(Events<?> event) {
        // Event 4112 reruns loadAddress, which refreshes the address and also rebuilds the reward
        // rows from the same parsed list.
        if (event.data instanceof DefaultEvent){
            switch (((DefaultEvent)event.data).event){
                case 4112:
                    //刷新地址
                    loadAddress();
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
        emptyLayout.setContentViews(new View[]{contentView});


        addressLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        titleView.setText("申请清货");
        groupNameView.setText("奖品列表");
        commitButton.setText("提交清货申请");
        // Enabled up front, then rechecked against the address fields once loadAddress returns.
        commitButton.setEnabled(true);

        adapter = new SignApplyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //加载默认的邮寄地址和详情
        rewardsJson = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        // fromJsonArray turns the whole string into a list; when that list is null the rows loop
        // is skipped and the list shows nothing.
        rewards = GsonUtil.fromJsonArray(rewardsJson,H5ApplyCleanRewardsListResult.class);

        // The progress dialog and loading view are shown here rather than in loadAddress, so a
        // reload triggered by the event shows neither.
        showProgressDialog("加载中...");
        emptyLayout.showLoading();
        loadAddress();
    }

    /**
     * Requests only the user's addresses; the reward rows come from the parsed intent data, not
     * from the network. Errors switch the empty layout to its error view, whose retry calls this
     * method again.
     */
    private void loadAddress(){


        //加载地址
        ServiceGenerator.getInstance().createService(UserServices.class).getUserAddress(new BaseParam().getHeaders())
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleAddressResult((UserAddressResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag,exception.getMessage());
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadAddress();
                            }
                        });
                    }

                    public void handleAddressResult(UserAddressResult addressResult){
                        dismissProgressDialog();
                        emptyLayout.showContent();
                        //设置默认地址
                        if (addressResult != null && addressResult.data != null && addressResult.data.size()>0){
                            address  = addressResult.data.get(0);
                            nameView.setText(address.name);
                            mobileView.setText(address.mobile);
                            String detail = address.province+address.city+address.district+address.details;
                            detailView.setText(detail);
                        }

                        // Each parsed reward is mapped into the RewardGoodsBean type the adapter
                        // takes: prize image, prize name, and the unpacking time formatted as
                        // yyyy.MM.dd HH:mm:ss. setNewData then replaces the whole list, so
                        // repeated loads do not add duplicate rows.
                        List<ApplyCleanRewardsListResult.DataBean.RewardGoodsBean> datas = new ArrayList<>();

                        if (rewards != null){
                            for (H5ApplyCleanRewardsListResult reward : rewards) {
                                ApplyCleanRewardsListResult.DataBean.RewardGoodsBean bean = new ApplyCleanRewardsListResult.DataBean.RewardGoodsBean();
                                bean.goodsImg = reward.prizeImg;
                                bean.goodsNames = reward.prizeName;
                                bean.createTime = DateUtil.formatDate(reward.unpakeingSuccessTime, "yyyy.MM.dd HH:mm:ss");
                                datas.add(bean);
                            }
                        }


                        adapter.setNewData(datas);

                        //设置提交按钮可点
                        String detail = detailView.getText().toString().trim();
                        String mobile = mobileView.getText().toString().trim();
                        String name = nameView.getText().toString().trim();
                        // The button is enabled only when name, mobile and address text are all
                        // non-blank after trimming.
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
            case R.id.btn_commit_apply:
                // With no rewards JSON there is nothing to send, so the click is ignored; the
                // address is not checked here because the button is disabled without one.
                if (TextUtils.isEmpty(rewardsJson)){
                    return;
                }

                submitClean();
                break;
            case R.id.ll_update_address:
                //更改地址
                openActivity(CollectGoodsAddressActivity.class);
                break;
        }
    }

    /**
     * Sends the raw rewards JSON for clearance. Any successful response opens the cash postage
     * page with the server's encrypted parameter, expiry time and postage, then closes this
     * screen. An HTTP error only shows a toast and leaves the screen open.
     */
    private void submitClean(){
        //跳转支付
        showProgressDialogWithCancel("跳转支付页面...",false);

        H5CleanStourehouseParam param = new H5CleanStourehouseParam(rewardsJson);

        ServiceGenerator.getInstance().createService(StoreHourseServices.class).applyClearPrize(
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
                        ToastUtil.show(ApplySignH5CleanGoodsActivity.this,exception.getMessage());
                    }

                    public void handleCleanResult(CleanStoureHourseResult result){
                        dismissProgressDialog();

                        // There is no needPay branch here: the payment page always opens, using
                        // the postage value returned by the server.
                        Bundle bundle = new Bundle();
                        bundle.putString("BUNDLE_STR_KEY",result.data.encryptionParameter);
                        bundle.putString("BUNDLE_STR_NEW_KEY",result.data.expireTime);
                        bundle.putString("BUNDLE_STR_NEW_KEY2",result.data.postage);
                        openActivityWithExtras(CashPostageActivity.class,bundle);

                        finish();
                    }
                });
    }
}
