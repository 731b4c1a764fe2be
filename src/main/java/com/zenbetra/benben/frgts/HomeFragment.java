/*
 * Hosts the home screen's two-tab pager (recommend and follow), the search, guide, sign-in and
 * campaign entry icons, and the popup dialogs, and decides on each resume which of them to show.
 * initView finds the views, routes every click to onClick, builds the pager adapter and both
 * dialogs, and registers a connectivity receiver on the host MainActivity, which onDestroy
 * unregisters. loadData chains up to four requests one after another and stores each result in a
 * field. The main-thread subscriber then reads those fields to set the icons and dialogs. Bus
 * events and tab clicks keep selectedTitle and the pager position in step, and hidden changes are
 * passed to the recommend page for statistics.
 */
package com.zenbetra.benben.frgts;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CheckSMSCodeActivity;
import com.zenbetra.benben.activitys.GlobalSearchActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.NewYearActiveActivity;
import com.zenbetra.benben.activitys.SignDateActivity;
import com.zenbetra.benben.activitys.UserGuideH5Activity;
import com.zenbetra.benben.adapter.HomePagerAdapter;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.CheckSMSParam;
import com.zenbetra.benben.model.CheckSMSType;
import com.zenbetra.benben.model.statistic.StatisticNewYearActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.req.user.ActivityPopupParam;
import com.zenbetra.benben.network.model.req.user.UserThirdLoginParam;
import com.zenbetra.benben.network.model.resp.sign.SignInfoResult;
import com.zenbetra.benben.network.model.resp.user.ActivityPopupResult;
import com.zenbetra.benben.network.model.resp.user.NewYearActivityResult;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.SignService;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.receiver.NetWorkReceiver;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.HttpNetUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.view.ActivityDialog;
import com.zenbetra.benben.view.ActivitySquareDialog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeFragment extends BaseLoadingFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private LinearLayout notNetLayout;
    private TextView recommandTitle, followTitle, selectedTitle;
    private MainActivity mainActivity;
    private NetWorkReceiver netWorkReceiver;
    private ImageView signImage, guideImage, searchImage, newYearImage;
    public static final String TAG = "HomeFragment";
    /**
     * Recomputed from the latest sign info on every load; true hides the sign icon.
     */
    private boolean signed;
    private ActivityDialog activityDialog;
    private ActivitySquareDialog activitySquareDialog;
    /**
     * These three fields are filled inside the request chain on the io scheduler and read
     * afterwards by the main-thread subscriber, so each holds the result of the most recent load.
     */
    private ActivityPopupResult activityPopupResult;
    private SignInfoResult signInfoResult;
    private NewYearActivityResult newYearActivityResult;

    public Fragment getCurrentFragment() {
        return pagerAdapter.getCurrentFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void onEvent(Events<?> events) {
        // Event 4102 returns the pager to the recommend tab without animation, and only when
        // another tab is selected; HomeRecommandFragment also handles 4102 to pick a label. Event
        // 4101 re-checks connectivity to show or hide the no-network banner.
        if (events.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) events.data;
            if (defaultEvent.event == 4102
                    && selectedTitle != null
                    && !selectedTitle.equals(recommandTitle)) {
                selectTab(recommandTitle);
                viewPager.setCurrentItem(Integer.valueOf(recommandTitle.getTag().toString()), false);
            } else if (defaultEvent.event == 4101) {//网络连接广播
                notNetLayout.setVisibility(HttpNetUtil.isNetworkConnected() ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    protected void initView(View rootView) {
        mainActivity = (MainActivity) activity;
        netWorkReceiver = new NetWorkReceiver();
        viewPager = (ViewPager) rootView.findViewById(R.id.home_view_pager);
        notNetLayout = (LinearLayout) rootView.findViewById(R.id.ll_not_net);
        searchImage = (ImageView) rootView.findViewById(R.id.iv_left_search);
        signImage = (ImageView) rootView.findViewById(R.id.iv_sign);
        guideImage = (ImageView) rootView.findViewById(R.id.iv_right_guide);
        newYearImage = (ImageView) rootView.findViewById(R.id.iv_newYearActivity);
        recommandTitle = (TextView) rootView.findViewById(R.id.tv_title_recommand);
        followTitle = (TextView) rootView.findViewById(R.id.tv_title_follow);
        // Because selectedTitle starts as the recommend title, clicking it first does nothing in
        // onClick, and event 4102 has no effect until another tab is picked.
        selectedTitle = recommandTitle;

        signImage.setOnClickListener(this);
        guideImage.setOnClickListener(this);
        notNetLayout.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        newYearImage.setOnClickListener(this);
        followTitle.setOnClickListener(this);
        recommandTitle.setOnClickListener(this);

        // The adapter receives this fragment and supplies the getCurrentFragment, getFragment and
        // getRecommandFragment lookups used below.
        pagerAdapter = new HomePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        activityDialog = new ActivityDialog(mainActivity);
        activitySquareDialog = new ActivitySquareDialog(mainActivity);
        // The receiver is registered on the activity, so onDestroy must unregister it on that same
        // activity to keep the pair balanced.
        registerNetReceiver();
    }

    private void registerNetReceiver() {//注册网络改变广播
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mainActivity.registerReceiver(netWorkReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-runs the whole request chain, so the icons and dialogs follow the latest
        // server state each time the screen returns.
        loadData();
    }

    @Override
    public void loadData() {
        // mainActivity is set in initView; before that, loadData returns without making any
        // request.
        if (mainActivity == null) {
            return;
        }
        ActivityPopupParam param = new ActivityPopupParam();
        // Requests run strictly in order: the activity popup, then the campaign info, then, for a
        // logged-in user only, the sign info followed by the user info.
        ServiceGenerator.getInstance().createService(UserServices.class)
                .getActivityPopup(param.getHeaders(), param.getBodyParams())
                .flatMap(new Func1<ActivityPopupResult, Observable<NewYearActivityResult>>() {
                    @Override
                    public Observable<NewYearActivityResult> call(ActivityPopupResult activityPopupResult) {
                        // The result is kept in a field because the chain only passes the last
                        // response on to onNext.
                        HomeFragment.this.activityPopupResult = activityPopupResult;
                        return ServiceGenerator.getInstance().createService(UserServices.class)
                                .getNewYearActivity(new BaseParam().getHeaders());
                    }
                }).flatMap(new Func1<NewYearActivityResult, Observable<UserInfoResult>>() {
            @Override
            public Observable<UserInfoResult> call(NewYearActivityResult newYearActivityResult) {
                HomeFragment.this.newYearActivityResult = newYearActivityResult;
                if (UserCache.isLogin()) {//已登录，获取签到信息
                    return ServiceGenerator.getInstance().createService(SignService.class)
                            .getSignInfo(new BaseParam().getHeaders())
                            .flatMap(new Func1<SignInfoResult, Observable<UserInfoResult>>() {
                                @Override
                                public Observable<UserInfoResult> call(SignInfoResult signInfoResult) {
                                    HomeFragment.this.signInfoResult = signInfoResult;
                                    return ServiceGenerator.getInstance().createService(UserServices.class)//获取用户信息
                                            .getUserInfo(new BaseParam().getHeaders());
                                }
                            });
                } else {
                    // Clearing the sign info makes the sign icon show for logged-out users.
                    // Emitting a null user result lets the chain still reach onNext.
                    HomeFragment.this.signInfoResult = null;
                    return Observable.just((UserInfoResult) null);
                }
            }
        }).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//指定 Subscriber 的回调发生在主线程
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleUserInfo((UserInfoResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // Errors are only logged here, so the icons and dialogs keep whatever
                        // state they had before.
                        LogUtil.e(AppContext.appTag, e.getMessage());
                    }

                    public void handleUserInfo(UserInfoResult t) {
                        UserCache.saveUserInfo(t);//更新用户信息
                        // The sign icon is hidden only when the sign info reports that the user
                        // has signed now. Logged-out users, whose sign info is null, always see
                        // it.
                        signed = signInfoResult != null
                                && signInfoResult.data != null
                                && signInfoResult.data.nowSign;
                        signImage.setVisibility(signed ? View.GONE : View.VISIBLE);
                        //新的活动入口展示
                        boolean showNewActivity = newYearActivityResult != null
                                && newYearActivityResult.data != null
                                && TextUtils.equals("yes", newYearActivityResult.data.notExpire);
                        newYearImage.setVisibility(showNewActivity ? View.VISIBLE : View.GONE);
                        // The image is loaded whenever campaign data exists, even when notExpire
                        // is not "yes" and the icon is hidden. icon_new_activity is used as the
                        // fallback drawable.
                        if(newYearActivityResult != null && newYearActivityResult.data != null){
                            GlideUtil.loadImageWithFallback(mainActivity, newYearActivityResult.data.activeImage,
                                    newYearImage, R.drawable.icon_new_activity);
                        }
                        boolean queryUploadData = activityPopupResult != null
                                && activityPopupResult.data != null
                                && activityPopupResult.data.canpopup
                                && !TextUtils.isEmpty(activityPopupResult.data.url);
                        // The web popup opens only when popups are allowed and a URL is present.
                        // It is not reopened if it is still showing from an earlier resume.
                        if (queryUploadData
                                && !activityDialog.isShowing()) {
                            activityDialog.setUrl(activityPopupResult.data.url).show();
                        }
                        boolean showSquareActivity = activityPopupResult != null
                                && activityPopupResult.data != null
                                && (activityPopupResult.data.year || activityPopupResult.data.month
                                || activityPopupResult.data.week);
                        if (showSquareActivity) {
                            int contentImage;
                            // Year takes priority, then month, then week. For example, year=false,
                            // month=true, week=true picks the month image.
                            if (activityPopupResult.data.year) {
                                contentImage = R.drawable.activity_square_year;
                            } else if (activityPopupResult.data.month) {
                                contentImage = R.drawable.activity_square_month;
                            } else {
                                contentImage = R.drawable.activity_square_week;
                            }
                            // Skipped while the dialog is already showing, so repeated resumes do
                            // not stack it.
                            if (!activitySquareDialog.isShowing()) {
                                activitySquareDialog.setContentImage(contentImage)
                                        .show();
                            }
                        }
                    }
                });
    }


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onDestroy() {
        mainActivity.unregisterReceiver(netWorkReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Tab clicks act only on the unselected tab. They restyle the titles, move the pager with
        // animation and ask that page's fragment to load.
        if (v.equals(notNetLayout)) {
            AppUtil.openNetworkSettings(mainActivity);
        } else if (v.equals(followTitle) || v.equals(recommandTitle)) {
            if (!v.equals(selectedTitle)) {
                selectTab(v);
                // The title's tag holds its pager position as text; for example, tag "1" gives
                // position 1.
                int position = Integer.valueOf(v.getTag().toString());
                viewPager.setCurrentItem(position);
                pagerAdapter.getFragment(position).loadData();
            }
        } else if (v.equals(searchImage)) {
            navigateTo(GlobalSearchActivity.class);
        } else if (v.equals(guideImage)) {
            navigateTo(UserGuideH5Activity.class);
        } else if (v.equals(signImage)) {
            // Logged-out users go to login. Logged-in users without a bound phone go to SMS
            // verification in BIND_PHONE mode, built from their saved third-party login data and
            // current mobile; if no third-party login data is saved, the click does nothing.
            if (UserCache.isLogin()) {
                if(UserCache.isPhoneBound()){
                    navigateTo(SignDateActivity.class);
                }else {
                    UserThirdLoginParam param=UserCache.getThirdLoginParam();
                    if(param!=null){
                        CheckSMSParam smsParam=new CheckSMSParam(param.openId,param.portrait,param.nickname,param.thirdPartyEnName,UserCache.getUserInfo().data.mobile,param.unionId);
                        Bundle data=new Bundle();
                        data.putString("BUNDLE_STR_KEY",CheckSMSType.BIND_PHONE.name());
                        data.putSerializable("BUNDLE_OBJ",smsParam);
                        navigateTo(CheckSMSCodeActivity.class,data);
                    }
                }
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(newYearImage)) {
            // A statistic for the campaign entry is recorded before the campaign screen opens.
            StatisticCache.recordStatistic(new StatisticParam("首页","活动入口", GsonUtil.toJsonString(new StatisticNewYearActivity()) ));
            navigateTo(NewYearActiveActivity.class);
        }
    }

    private void selectTab(View v) {
        // Both titles are reset to the unselected color and normal weight before the chosen one
        // gets the highlight color and bold, so exactly one title looks selected.
        if (v != null && v instanceof TextView) {
            selectedTitle = (TextView) v;
            followTitle.setTextColor(getResources().getColor(R.color.color_afc1bc));
            recommandTitle.setTextColor(getResources().getColor(R.color.color_afc1bc));
            followTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            recommandTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            selectedTitle.setTextColor(getResources().getColor(R.color.color_00c49f));
            selectedTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Returns until initView has built the adapter.
        if (pagerAdapter == null) {
            return;
        }
        // Showing this fragment marks the recommend page active for statistics, and hiding it
        // marks the page inactive.
        pagerAdapter.getRecommandFragment().setPageActive(!hidden);
    }

}
