/*
 * Drives a monthly check-in screen with a calendar grid, today's check-in button, past-day make-up
 * check-ins using cards, milestone reward previews, sharing and a banner carousel. Startup binds
 * the views and fires three independent request chains: check-in info, banners and the three
 * reward previews. The check-in chain fills querySignResult, obtainSignRewardResult and
 * signInfoResult, in that order, and refreshUi rebuilds the calendar and status from them.
 * Check-in, make-up and prize-dialog dismissals all lead back to loadSignInfo for a full refresh.
 * A successful share through the share SDK callbacks claims a make-up card and updates only the
 * card count.
 */
package com.zenbetra.benben.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.DateViewAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.DateModel;
import com.zenbetra.benben.model.StatisticShare;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.sign.ObtainSignRewardParam;
import com.zenbetra.benben.network.model.req.sign.PatchSignParam;
import com.zenbetra.benben.network.model.req.sign.SignRewardParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.resp.news.BannerResult;
import com.zenbetra.benben.network.model.resp.sign.ObtainSignRewardResult;
import com.zenbetra.benben.network.model.resp.sign.PatchSignResult;
import com.zenbetra.benben.network.model.resp.sign.QuerySignResult;
import com.zenbetra.benben.network.model.resp.sign.SignInfoResult;
import com.zenbetra.benben.network.model.resp.sign.SignRewardResult;
import com.zenbetra.benben.network.model.resp.sign.SignType;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.SignService;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.view.GlideMallBannerImageLoader;
import com.zenbetra.benben.view.ShareUMDialog;
import com.zenbetra.benben.view.SignPrizeDialog;
import com.zenbetra.benben.view.SignSuccessDialog;
import com.zenbetra.benben.model.NeedStatistic;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 签到日历
 */
@NeedStatistic(
        module = "签到",
        page = "签到详情"
)
public class SignDateActivity extends BaseActivity implements DialogInterface.OnDismissListener,
        View.OnClickListener, DateViewAdapter.OnSignRepairListener, UMShareListener, OnBannerListener {

    /**
     * Header back button; onClick finishes the activity when it is tapped.
     */
    private ImageButton backButton;
    /**
     * Header text button that opens the share dialog.
     */
    private TextView otherButton;
    /**
     * Label inside signLayout; refreshUi sets it to the signed or unsigned wording.
     */
    private TextView signButton;
    private TextView signDayText;
    /**
     * Clickable check-in area; refreshUi disables it once today is already signed.
     */
    private LinearLayout signLayout;
    /**
     * Shows the streak and next-reward text built by SignType.getSignText from the latest sign
     * info.
     */
    private TextView continueDayText;
    private TextView yearMonthText;
    private TextView myPrizeText;
    /**
     * Calendar grid, laid out in 7 columns by the GridLayoutManager set up during view binding.
     */
    private RecyclerView recyclerView;
    //补签卡说明
    private TextView repairCardText;
    //轮播
    private Banner banner;
    //7天 15天 30天 奖励
    private ImageView sevenDayIcon;
    /**
     * Opens the 15-day reward preview, loading it first if it is not cached yet.
     */
    private ImageView fifteenDayIcon;
    /**
     * Opens the full-month attendance reward preview, loading it first if it is not cached yet.
     */
    private ImageView monthIcon;
    //签到奖励进度
    private ProgressBar progressBar;

    /**
     * Claim status for the 7-day milestone, shown as claimable unless refreshUi finds a claimed
     * 7-day entry.
     */
    private TextView get7Text;
    private TextView get15Text;
    private TextView get30Text;
    //签到规则
    private TextView ruleText;
    private TextView jumpMallText;
    private NestedScrollView scrollView;
    /**
     * Switches between loading, error and content states, with the scroll view registered as its
     * content.
     */
    private EmptyLayout emptyLayout;

    /**
     * Feeds the calendar cells and reports taps on them back through onSignRepair.
     */
    private DateViewAdapter dateAdapter;
    /**
     * Sign records for the month, written by the first step of loadSignInfo; refreshUi marks
     * calendar days from it.
     */
    private QuerySignResult querySignResult;
    /**
     * Claimed milestone rewards, written by the second step of loadSignInfo; refreshUi derives the
     * progress bar and claim labels from it.
     */
    private ObtainSignRewardResult obtainSignRewardResult;
    /**
     * Latest check-in summary (totals, today's state, card count, month length, server date);
     * refreshUi returns early while it or its data is null.
     */
    private SignInfoResult signInfoResult;
    /**
     * Cached 7-day reward preview, filled by loadReward with type 0 so later taps open the dialog
     * without a request.
     */
    private SignRewardResult sevenDayReward;
    private SignRewardResult fifteenDayReward;
    private SignRewardResult monthReward;
    /**
     * Single reusable dialog for milestone rewards; showRewardDialog dismisses and refills it each
     * time.
     */
    private SignPrizeDialog prizeItemDialog;
    private ShareUMDialog shareDialog;
    /**
     * Last banner response, kept so OnBannerClick can map a tapped position back to its target.
     */
    private BannerResult bannerResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_date);
        // All view lookup, listener wiring and initial loading happen in this call.
        refreshTokenIfNeeded();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view by identity; only the views registered in the setup
        // method reach here.
        if (view.equals(backButton)) {
            finish();
        } else if (view.equals(signLayout)) {
            signToday();
        } else if (view.equals(myPrizeText)) {
            openActivity(MyPrizeRecordActivity.class);
        } else if (view.equals(otherButton)) {//分享
            // Dismissing before showing restarts the share dialog if it is already open.
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog.show();
        } else if (view.equals(sevenDayIcon)) {//累计签到7天
            StatisticCache.recordStatistic(new StatisticParam("签到", "7天奖励"));
            // Uses the cached preview when it has data; otherwise loadReward with showDialog true
            // fetches it, caches it and opens the dialog once it arrives.
            if (sevenDayReward == null || sevenDayReward.data == null || sevenDayReward.data == null) {
                loadReward(0, true);
            } else {
                showRewardDialog(sevenDayReward);
            }
        } else if (view.equals(fifteenDayIcon)) {//累计签到15天
            StatisticCache.recordStatistic(new StatisticParam("签到", "15天奖励"));
            if (fifteenDayReward == null || fifteenDayReward.data == null || fifteenDayReward.data == null) {
                loadReward(1, true);
            } else {
                showRewardDialog(fifteenDayReward);
            }
        } else if (view.equals(monthIcon)) {//本月全勤
            StatisticCache.recordStatistic(new StatisticParam("签到", "本月全勤"));
            if (monthReward == null || monthReward.data == null || monthReward.data == null) {
                loadReward(2, true);
            } else {
                showRewardDialog(monthReward);
            }
        } else if (view.equals(jumpMallText)) {
            StatisticCache.recordStatistic(new StatisticParam("签到", "兑换好物按钮"));
            // Records the statistic before leaving for the points mall list.
            openActivity(MallPointGoodsListActivity.class);
        }
    }

    private void refreshTokenIfNeeded() {
        // Views must be bound before any listener or request below touches them, since response
        // handlers write straight into these fields.
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        otherButton = (TextView) findViewById(R.id.tv_other);
        signButton = (TextView) findViewById(R.id.tv_sign);
        signDayText = (TextView) findViewById(R.id.tv_sign_day);
        signLayout = (LinearLayout) findViewById(R.id.ll_sign);
        continueDayText = (TextView) findViewById(R.id.tv_sign_continue_day);
        yearMonthText = (TextView) findViewById(R.id.tv_year_month);
        myPrizeText = (TextView) findViewById(R.id.tv_my_prize);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        banner = (Banner) findViewById(R.id.slider);
        repairCardText = (TextView) findViewById(R.id.tv_repairCard);
        //7天 15天 本月全勤奖
        sevenDayIcon = (ImageView) findViewById(R.id.iv_7);
        fifteenDayIcon = (ImageView) findViewById(R.id.iv_15);
        monthIcon = (ImageView) findViewById(R.id.iv_30);
        progressBar = (ProgressBar) findViewById(R.id.pb_sign);
        //领取状态
        get7Text = (TextView) findViewById(R.id.tv_get_7);
        get15Text = (TextView) findViewById(R.id.tv_get_15);
        ruleText = (TextView) findViewById(R.id.tv_rule);
        get30Text = (TextView) findViewById(R.id.tv_get_30);
        jumpMallText = (TextView) findViewById(R.id.tv_jump_mall);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);

        // The scroll view is the content that emptyLayout hides while loading or on error.
        emptyLayout.setContentViews(new View[]{scrollView});
        backButton.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        myPrizeText.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        sevenDayIcon.setOnClickListener(this);
        fifteenDayIcon.setOnClickListener(this);
        monthIcon.setOnClickListener(this);
        jumpMallText.setOnClickListener(this);
        // The banner starts with no images; loadBanners later supplies the list through
        // banner.update.
        banner.setImageLoader(new GlideMallBannerImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(this);
        banner.start();

        // Created once and reused by showRewardDialog for every milestone preview.
        prizeItemDialog = new SignPrizeDialog(this);
        // Picking a platform in the share dialog routes to share3 with that platform.
        shareDialog = new ShareUMDialog(this).setOnShareClickListener(new ShareUMDialog.OnShareClickListener() {
            @Override
            public void onShare(SHARE_MEDIA share_media) {
                share3(share_media);
            }
        });

        dateAdapter = new DateViewAdapter();
        dateAdapter.setSignRepairListener(this);
        // Seven columns match the seven weekday headers refreshUi puts at the top of the list.
        int spanCount = 7;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(dateAdapter);

        // The loading state stays until loadSignInfo succeeds (showContent) or fails (showError
        // with a retry).
        emptyLayout.showLoading();
        // The three loaders run at the same time and do not depend on each other's results.
        loadSignInfo();
        loadBanners();
        loadAllRewards();
    }

    /**
     * 分享 补签卡用
     */
    private void share3(SHARE_MEDIA platform) {
        // Builds a web link card with thumbnail, title and description, then hands it to the share
        // SDK with this activity as callback, so onStart, onResult, onError and onCancel below
        // follow.
        UMImage image = new UMImage(this, "https://cdn.signapp.example/share/75xjunzn1pa.png");
        UMWeb web = new UMWeb("https://www.signapp.example/act/signd.html");//链接
        web.setThumb(image);//缩略图
        web.setTitle("签到领福利");
        web.setDescription("我在Lumo签到领了好多福利，你也一起来呀~");
        new ShareAction(this).withMedia(web)
                .setPlatform(platform)
                .setCallback(this)
                .share();

        // The share statistic records the chosen platform's enum name serialized as JSON.
        StatisticShare statisticShare = new StatisticShare(platform.name());
        StatisticCache.recordStatistic(new StatisticParam("签到", "签到分享", GsonUtil.toJsonString(statisticShare)));
    }

    /**
     * Preloads all three previews without showing dialogs; types 0, 1 and 2 are the 7-day, 15-day
     * and month rewards, which handleRewardResult uses to pick the cache field.
     */
    private void loadAllRewards() {
        loadReward(0, false);
        loadReward(1, false);
        loadReward(2, false);
    }

    /**
     * 获取签到数据
     */
    private void loadSignInfo() {
        // Called at startup, on error retry, and after check-in, make-up or prize-dialog
        // dismissal, so every path reloads all three responses together.
        showProgressDialogWithCancel("加载中...", false);
        // Three requests run one after another: sign records, then claimed milestone rewards, then
        // the sign info summary. The first two results are stored in fields inside flatMap on the
        // io thread, so both are set before refreshUi runs on the main thread for the third.
        ServiceGenerator.getInstance().createService(SignService.class).querySign(new BaseParam().getHeaders())
                .flatMap(new Func1<QuerySignResult, Observable<ObtainSignRewardResult>>() {
                    @Override
                    public Observable<ObtainSignRewardResult> call(QuerySignResult querySignResult) {
                        SignDateActivity.this.querySignResult = querySignResult;
                        ObtainSignRewardParam signRewardParam = new ObtainSignRewardParam(true);
                        return ServiceGenerator.getInstance().createService(SignService.class).obtainSignReward(signRewardParam.getHeaders(), signRewardParam.getBodyParams());
                    }
                })
                .flatMap(new Func1<ObtainSignRewardResult, Observable<SignInfoResult>>() {
                    @Override
                    public Observable<SignInfoResult> call(ObtainSignRewardResult obtainSignRewardResult) {
                        SignDateActivity.this.obtainSignRewardResult = obtainSignRewardResult;
                        return ServiceGenerator.getInstance().createService(SignService.class).getSignInfo(new BaseParam().getHeaders());
                    }

                })
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<SignInfoResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // On failure the whole screen switches to the error state, and tapping it
                        // retries the full three-step chain.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadSignInfo();
                            }
                        });
                    }

                    @Override
                    public void onNext(SignInfoResult signInfoResult) {
                        handleSignInfo(signInfoResult);
                    }

                    // Shows content, stores the summary, then refreshUi redraws from all three
                    // stored responses.
                    public void handleSignInfo(SignInfoResult result) {
                        emptyLayout.showContent();
                        signInfoResult = result;
                        dismissProgressDialog();
                        refreshUi();
                    }
                });
    }

    /**
     * 刷新界面
     */
    private void refreshUi() {
        // Both the label updates and the calendar depend on the summary, so nothing is drawn until
        // it exists.
        if (signInfoResult == null || signInfoResult.data == null) {
            return;
        }
        ruleText.setText(signInfoResult.data.pointActivityRules);
        signDayText.setText("累计签到" + signInfoResult.data.allSignRecord + "天");
        if (querySignResult != null && querySignResult.data != null) {
            // Year, month and today are taken from the server-supplied current time rather than
            // the device clock, so the calendar follows server dates.
            int year = DateUtil.getYear(signInfoResult.data.currentDateTime);
            int month = DateUtil.getMonth(signInfoResult.data.currentDateTime);
            int today = DateUtil.getDayOfMonth(signInfoResult.data.currentDateTime);
            yearMonthText.setText(year + "年" + month + "月");
            List<DateModel> list = new ArrayList<>();
            // The first seven cells are header cells, Monday first, which fixes the column order
            // of the grid.
            String[] weeks = new String[]{"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
            for (int i = 0; i < weeks.length; i++) {
                list.add(new DateModel(true, weeks[i]));
            }
            //本月1号之前的空白格数
            int position = DateUtil.getDayOfWeekIndex(year, month, 1);
            for (int i = 0; i < position; i++) {
                list.add(new DateModel());
            }
            // Month length comes from currentMonthMaxDay, giving one cell per day numbered from 1.
            for (int i = 0; i < signInfoResult.data.currentMonthMaxDay; i++) {
                DateModel model = new DateModel();
                model.day = i + 1;
                model.month = month;
                model.year = year;
                // Days strictly before today start as missed (bg_nosign); today and later days
                // have no background. With today = 10, days 1 to 9 are missed and 10 onward are
                // blank until matched below.
                model.res = today > model.day ? R.drawable.bg_nosign : 0;
                list.add(model);
            }
            // Each sign record replaces the missed or blank background of the matching
            // year-month-day cell with the drawable for its sign type; the search stops at the
            // first match.
            for (QuerySignResult.DataBean temp : querySignResult.data) {
                int signYear = DateUtil.getYear(temp.signTime);
                int signMonth = DateUtil.getMonth(temp.signTime);
                int signDay = DateUtil.getDayOfMonth(temp.signTime);
                for (DateModel model : list) {
                    if (model.year == signYear && model.month == signMonth && model.day == signDay) {
                        model.res = SignType.getSignDrawable(temp.signType);
                        break;
                    }
                }
            }
            // The adapter gets the list only when sign records are available; otherwise the
            // calendar keeps its previous data.
            dateAdapter.setNewData(list);
        }
        // Starts from zero and takes the largest milestone found, so the bar shows the highest
        // claimed reward.
        int maxProgress = 0;
        // Resets all three labels to the unclaimed look first so that a refresh after a claim only
        // changes the ones reported as claimed.
        get7Text.setBackgroundResource(R.drawable.bg_box_25_e4eae9);
        get15Text.setBackgroundResource(R.drawable.bg_box_25_e4eae9);
        get30Text.setBackgroundResource(R.drawable.bg_box_25_e4eae9);
        get7Text.setText("可领取");
        get15Text.setText("可领取");
        get30Text.setText("可领取");

        if (obtainSignRewardResult != null && obtainSignRewardResult.data != null
                && signInfoResult != null && signInfoResult.data != null) {
            for (ObtainSignRewardResult.DataBean temp : obtainSignRewardResult.data) {
                // Progress thresholds are thirds of the bar maximum. With a max of 100, a claimed
                // 7-day reward gives 33, 15-day gives 66 and the month reward gives 100. The <=
                // keeps the largest whatever order the entries arrive in.
                if (temp.continuouDay == 7) {//累计7天
                    int max = progressBar.getMax() / 3;
                    if (maxProgress <= max) {
                        maxProgress = max;
                    }
                    get7Text.setBackgroundResource(R.drawable.bg_box_25_00c49f);
                    get7Text.setText("已领取");

                } else if (temp.continuouDay == 15) {//累计15天
                    int max = progressBar.getMax() / 3 * 2;
                    if (maxProgress <= max) {
                        maxProgress = max;
                    }
                    get15Text.setBackgroundResource(R.drawable.bg_box_25_00c49f);
                    get15Text.setText("已领取");
                } else if (temp.continuouDay == signInfoResult.data.currentMonthMaxDay) {//本月全勤
                    int max = progressBar.getMax();
                    if (maxProgress <= max) {
                        maxProgress = max;
                    }
                    get30Text.setBackgroundResource(R.drawable.bg_box_25_00c49f);
                    get30Text.setText("已领取");
                }
            }
            // Progress is set only when claimed reward data exists; otherwise the bar keeps its
            // previous value.
            progressBar.setProgress(maxProgress);
        }
        continueDayText.setText(SignType.getSignText(signInfoResult.data.continueMaxCount, signInfoResult.data.daysRemain, signInfoResult.data.nextPoint));
        // nowSign drives both the label and whether the check-in area can be tapped again.
        signButton.setText(signInfoResult.data.nowSign ? "已经签到" : "点此签到");
        signLayout.setEnabled(!signInfoResult.data.nowSign);
        signLayout.setBackgroundResource(signInfoResult.data.nowSign ? R.drawable.bg_signedbutton : R.drawable.btn_signbutton);
        // Card count text here is the same sentence handleCardResult writes after a share.
        repairCardText.setText("你有" + signInfoResult.data.supplementCard + "张补签卡，点击漏签日期进行补签，分享可获得补签卡");
    }

    /**
     * 签到
     */
    private void signToday() {
        // Sends today's check-in; the response reuses the make-up result type, including the list
        // of lucky prizes.
        showProgressDialogWithCancel("签到中...", false);
        ServiceGenerator.getInstance().createService(SignService.class)
                .sign(new BaseParam().getHeaders())
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<PatchSignResult>() {
                    @Override
                    public void onNext(PatchSignResult result) {
                        handlePatchResult(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(SignDateActivity.this, e.getMessage());
                    }

                    public void handlePatchResult(PatchSignResult result) {
                        dismissProgressDialog();
                        // An empty response only closes the progress dialog, with no refresh.
                        if (result == null || result.data == null) {
                            return;
                        }
                        signButton.setEnabled(false);
                        SignSuccessDialog dialog = new SignSuccessDialog(SignDateActivity.this);
                        dialog.setCardNumber(result.data.point);
                        // Prize dialogs wait until the success dialog is closed. Each prize dialog
                        // has this activity as dismiss listener, so closing any of them triggers
                        // loadSignInfo through onDismiss; with no prizes the reload happens here
                        // directly.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (result.data.signStatus && result.data.signList.size() > 0) {
                                    for (PatchSignResult.DataBean.SignLuckyList rewardResult : result.data.signList) {
                                        new SignPrizeDialog(SignDateActivity.this)
                                                .setPriceValue("" + rewardResult.type, rewardResult.point)
                                                .setPrizeName(rewardResult.names)
                                                .setPrizeImage(rewardResult.img)
                                                .setPrizeDismissListener(SignDateActivity.this)
                                                .show();
                                    }
                                } else {
                                    loadSignInfo();
                                }
                            }
                        });
                        dialog.show();

                        //通知签到成功
                        RxBus.getInstance().post2(4130, new DefaultEvent(4151));
                    }
                });
    }

    /**
     * 获取签到奖励
     *
     * @param type       0 7天 1 15天 2 本月全勤
     * @param showDialog 加载完成后是否展示奖励
     */
    private void loadReward(int type, boolean showDialog) {
        // Each call shows its own progress dialog, and the matching response or error dismisses
        // it.
        showProgressDialogWithCancel("加载中...", false);
        final SignRewardParam rewardParam = new SignRewardParam(type);
        ServiceGenerator.getInstance().createService(SignService.class)
                .getSignReward(rewardParam.getHeaders(), rewardParam.getBodyParams())
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<SignRewardResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        dismissProgressDialog();
                        ToastUtil.show(SignDateActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(SignRewardResult result) {
                        handleRewardResult(result);
                    }

                    // The type captured from the call picks which cache field gets the result, so
                    // a later tap on that milestone skips the request.
                    public void handleRewardResult(SignRewardResult result) {
                        dismissProgressDialog();
                        if (type == 0) {
                            sevenDayReward = result;
                        } else if (type == 1) {
                            fifteenDayReward = result;
                        } else if (type == 2) {
                            monthReward = result;
                        }
                        if (showDialog) {
                            showRewardDialog(result);
                        }
                    }
                });
    }

    /**
     * 展示 7天 15天 30天  3种类型奖励
     */
    private void showRewardDialog(SignRewardResult rewardResult) {
        // A missing result or data shows nothing. The shared dialog is dismissed before being
        // refilled so a reward opened while another is visible replaces it.
        if (rewardResult != null && rewardResult.data != null) {
            if (prizeItemDialog.isShowing()) {
                prizeItemDialog.dismiss();
            }
            prizeItemDialog.setPriceValue(rewardResult.data.type, rewardResult.data.point)
                    .setPrizeImage(rewardResult.data.image)
                    .setPrizeName(rewardResult.data.content)
                    .show();
        }
    }


    /**
     * 点击补签时调用
     */
    @Override
    public void onSignRepair(DateModel model) {
        // Only cells still marked missed (past days with no sign record, as set in refreshUi) open
        // the make-up dialog, and only once the summary is loaded, because the dialog reads the
        // card count from it.
        if (model.res == R.drawable.bg_nosign
                && signInfoResult != null && signInfoResult.data != null) {
            showRepairDialog(model.year, model.month, model.day);
        }
    }

    /**
     * One dialog covers both cases. With at least one card it asks to spend a card; with none it
     * explains how to earn one by sharing and offers the share dialog.
     */
    private void showRepairDialog(final int year, final int month, final int day) {
        View dialogContainer = LayoutInflater.from(this).inflate(R.layout.layout_dialog_sign_repair, null);
        TextView t1 = (TextView) dialogContainer.findViewById(R.id.tv_card_title);
        TextView t2 = (TextView) dialogContainer.findViewById(R.id.tv_tip);
        t2.setGravity(signInfoResult.data.supplementCard > 0 ? Gravity.CENTER : Gravity.LEFT);
        String s1 = signInfoResult.data.supplementCard > 0 ? "当前拥有" + signInfoResult.data.supplementCard + "张补签卡" : "当前没有补签卡";
        String s2 = signInfoResult.data.supplementCard > 0
                ? "确认使用1张补签卡进行补签?" : "成功分享签到页面并返回Lumo可获得补签机会，每天可获取一次，每月可获取3次，当月有效；";
        String s3 = signInfoResult.data.supplementCard > 0 ? "补签" : "去分享";
        t1.setText(s1);
        t2.setText(s2);
        // The first callback passed acts on the choice and the second only closes the dialog.
        DialogUtil.showCustomViewColorDialog(this, dialogContainer,
                "取消", s3, getResources().getColor(R.color.color_6ca68b),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The card count is read again at click time, so a refresh between showing
                        // and clicking decides which branch runs.
                        if (signInfoResult.data.supplementCard > 0) {
                            repairSign(year, month, day);
                        } else {
                            if (shareDialog != null && shareDialog.isShowing()) {
                                shareDialog.dismiss();
                            }
                            shareDialog.show();
                        }
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 补签
     */
    private void repairSign(final int year, final int month, final int day) {
        // DateUtil formats the date from the same year, month and day values the calendar cell
        // holds, and PatchSignParam sends that date as the day to make up.
        showProgressDialog("补签中...");
        String date = DateUtil.formatDate(year, month, day);
        PatchSignParam patchSignParam = new PatchSignParam(date);
        ServiceGenerator.getInstance().createService(SignService.class)
                .patchSign(patchSignParam.getHeaders(), patchSignParam.getBodyParams())
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<PatchSignResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(SignDateActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(PatchSignResult result) {
                        handleRepairResult(result);
                    }

                    public void handleRepairResult(PatchSignResult result) {
                        dismissProgressDialog();
                        // Prize dialogs appear only when the make-up succeeded with a non-empty
                        // prize list; their dismissals reload through onDismiss, and any other
                        // outcome reloads right away.
                        if (result != null && result.data != null && result.data.signStatus
                                && result.data.signList.size() > 0) {
                            for (PatchSignResult.DataBean.SignLuckyList rewardResult : result.data.signList) {
                                new SignPrizeDialog(SignDateActivity.this)
                                        .setPriceValue("" + rewardResult.type, rewardResult.point)
                                        .setPrizeName(rewardResult.names)
                                        .setPrizeImage(rewardResult.img)
                                        .setPrizeDismissListener(SignDateActivity.this)
                                        .show();
                            }
                        } else {
                            loadSignInfo();
                        }

                    }
                });
    }

    /**
     * 分享成功后领取补签卡并刷新
     */
    private void refreshRepairCards() {
        // Runs after a successful share: claims a make-up card, then fetches the summary again so
        // the card count shown is current.
        showProgressDialogWithCancel("加载中...", false);
        ServiceGenerator.getInstance().createService(SignService.class)
                .gainSupplement(new BaseParam().getHeaders())//获取补签卡
                .flatMap(new Func1<Void, Observable<SignInfoResult>>() {
                    @Override
                    public Observable<SignInfoResult> call(Void aVoid) {
                        return ServiceGenerator.getInstance().createService(SignService.class)
                                .getSignInfo(new BaseParam().getHeaders());//获取签到信息

                    }
                })
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<SignInfoResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(SignDateActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(SignInfoResult signInfoResult) {
                        handleCardResult(signInfoResult);
                    }

                    public void handleCardResult(SignInfoResult result) {
                        // Replaces the stored summary so the next make-up dialog sees the new card
                        // count, but only the card text is redrawn here, not the whole screen.
                        signInfoResult = result;
                        int cardCount = (signInfoResult != null && signInfoResult.data != null) ? signInfoResult.data.supplementCard : 0;
                        repairCardText.setText("你有" + cardCount + "张补签卡，点击漏签日期进行补签，分享可获得补签卡");
                        dismissProgressDialog();
                        // The success toast is shown regardless of the count returned.
                        ToastUtil.show(SignDateActivity.this, "分享成功,获取一张补签卡");
                    }
                });
    }

    /**
     * 加载轮播 banner
     */
    private void loadBanners() {
        // Banner loading has no progress dialog, and failures are only logged, leaving the
        // carousel empty.
        ServiceGenerator.getInstance().createService(SignService.class)
                .getSignBanner(new BaseParam().getHeaders())
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<BannerResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, e.getMessage());
                    }

                    @Override
                    public void onNext(BannerResult bannerResult) {
                        handleBanners(bannerResult);
                    }

                    public void handleBanners(BannerResult result) {
                        // Stored so OnBannerClick can read the tapped entry. The image list keeps
                        // the response order, so carousel positions match indexes into
                        // result.data.
                        bannerResult = result;
                        List<String> images = new ArrayList<>();
                        if (result != null && result.data != null) {
                            for (BannerResult.DataBean temp : result.data) {
                                images.add(temp.image);
                            }
                        }
                        banner.update(images);
                    }
                });
    }

    /**
     * banner点击事件
     */
    @Override
    public void OnBannerClick(int position) {
        // Ignores taps before banners load or when the position is past the stored list.
        if (bannerResult == null || bannerResult.data == null || bannerResult.data.size() <= position) {
            return;
        }
        BannerResult.DataBean bannerData = bannerResult.data.get(position);
        StatisticCache.recordStatistic(new StatisticParam("签到", "banner"));

        // Navigation needs both a known target screen and a non-empty id; if either is missing the
        // tap only records statistics.
        Class<? extends BaseActivity> clazz = getBannerTargetClass(bannerData.businessName);
        Bundle bundle = buildBannerBundle(bannerData.businessId);

        recordEvent("banner");
        if (clazz != null && bundle != null) {
            openActivityWithExtras(clazz, bundle);
        }
    }

    /**
     * Maps the banner's business code to a screen, with the code meanings given beside each
     * branch; any other value, including null, returns null.
     */
    private Class<? extends BaseActivity> getBannerTargetClass(String businessName) {
        if (TextUtils.equals("0", businessName)) {//0 商详
            return  GoodsActivity.class;
        } else if (TextUtils.equals("1", businessName)) {//1 文章
            return  ArticleDetailActivity.class;
        } else if (TextUtils.equals("2", businessName)) {//2 资讯
            return  InformationDetailActivity.class;
        } else if (TextUtils.equals("3", businessName)) {//3 拼团
            return  HotGroupBuyActivity.class;
        }
        return null;
    }

    /**
     * Returns null for a null or empty id so OnBannerClick skips navigation; otherwise the id goes
     * under the key the target screens receive.
     */
    private Bundle buildBannerBundle(String businessId) {
        if (TextUtils.isEmpty(businessId)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", businessId);
        return bundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK receives activity results so it can finish platform flows that return
        // through onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Share SDK callback at share start; the progress dialog is closed by onResult, onError,
        // onCancel or onResume.
        showProgressDialogWithCancel("分享中...", false);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        dismissProgressDialog();
        // Only a completed share leads to claiming a make-up card.
        refreshRepairCards();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        dismissProgressDialog();
        ToastUtil.show(this, AppUtil.getErrorMessage(throwable));
    }

    @Override
    protected void onResume() {
        // When the user comes back after tapping share but no SDK callback has closed the share
        // progress dialog, the share-clicked flag is cleared and the dialog closed here.
        if (shareDialog.isShareClicked()) {
            shareDialog.clearShareClicked();
            dismissProgressDialog();
        }
        super.onResume();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Releases the share SDK's hold on this activity before the base teardown.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Called when a prize dialog registered with this activity closes, reloading so the
        // calendar, progress and claim labels show the new rewards.
        loadSignInfo();
    }
}
