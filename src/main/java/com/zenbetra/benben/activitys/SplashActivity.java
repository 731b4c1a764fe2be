/*
 * Launch screen that shows a server-supplied advertising image with a skip countdown before moving
 * on to the main screen or the guide. On create it starts fetching the advert data, seeded from
 * the cached copy, and checks permissions. Once permissions are present or granted it waits one
 * second, then opens the guide if it has not been shown, or else loads the first advert image. A
 * loaded image starts a three-second countdown that ends in the main screen, while no image goes
 * there at once. Tapping an image that has a link opens the advert page, and tapping the skip
 * label jumps ahead.
 */
package com.zenbetra.benben.activitys;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.resp.news.OpenAdvertisingResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.retrofit.SimpleSubscriber;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.utils.CacheHomeUtil;
import com.zenbetra.benben.utils.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 类说明: 启动页面
 */

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private TextView skipView;
    private RelativeLayout backgroundLayout;
    /**
     * Starts as the cached copy and is replaced by the network result when it arrives;
     * loadAdvertising reads whichever is present when it runs.
     */
    private OpenAdvertisingResult advertisingResult;
    /**
     * Kept so cancelCountdown can stop the countdown before this screen navigates away.
     */
    private Subscription countdownSubscription;
    /**
     * Set only in loadAdvertising when an advert exists; while it is empty, background taps do
     * nothing.
     */
    private String advertisingLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.refreshTokenIfNeeded(); //初始化控件
        this.fetchAdvertising();//加载广告页面数据
        // With permissions missing, navigation waits for onAllPermissionsGranted; a refusal ends
        // the process instead.
        if (this.hasRequiredPermissions()) {
            this.navigateNext();
        } else {
            this.requiredInitPermissions();
        }
    }

    /**
     * 初始化控件
     */
    private void refreshTokenIfNeeded() {
        skipView = (TextView) findViewById(R.id.tv_jump);
        backgroundLayout = (RelativeLayout) this.findViewById(R.id.rl_bg);
        backgroundLayout.setOnClickListener(this);
        skipView.setOnClickListener(this);
    }

    @Override
    protected void onPermissionsRefused() {
        super.onPermissionsRefused();
        AppContext.getInstance().getLifecycleHandler().killProcess();
    }

    @Override
    protected void onAllPermissionsGranted() {
        super.onAllPermissionsGranted();
        this.navigateNext();
    }

    /**
     * 控制跳转
     */
    private void navigateNext() {
        // After one second, whatever advert data advertisingResult then holds, cached or fresh, is
        // used.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserCache.isGuideShown()) {
                    loadAdvertising();
                } else {
                    goToGuide();
                }
            }
        }, 1000L);
    }

    /**
     * 加载广告位图片
     */
    private void loadAdvertising() {
        // Glide's blocking get() must not run on the main thread, so the image is fetched inside
        // fromCallable on the IO scheduler. A load failure is caught and becomes null, which sends
        // the user straight to the main screen.
        Observable.fromCallable(new Func0<Bitmap>() {
            @Override
            public Bitmap call() {
                if (null != advertisingResult && null != advertisingResult.data && advertisingResult.data.size() > 0) {
                    OpenAdvertisingResult.DataBean dataBean = advertisingResult.data.get(0);
                    String imagePath = dataBean.image;
                    advertisingLink = dataBean.businessContent;
                    try {
                        return Glide.with(SplashActivity.this)
                                .load(imagePath)
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new SimpleSubscriber<Bitmap>() {
                    @Override
                    public void onError(Throwable e) {
                        goToMain();
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (null != bitmap) {
                            backgroundLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                            skipView.setVisibility(View.VISIBLE);
                            startCountdown();
                        } else {
                            goToMain();
                        }
                    }
                });
    }

    /**
     * 加载广告页信息
     */
    private void fetchAdvertising() {
        // The cached advert is available at once; the network result then overwrites both the
        // cache and the field.
        this.advertisingResult = CacheHomeUtil.loadSplashAd();
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .getOpenAdvertising(new BaseParam().getHeaders())
                .flatMap(new Func1<OpenAdvertisingResult, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(OpenAdvertisingResult result) {
                        CacheHomeUtil.saveSplashAd(result);
                        advertisingResult = result;
                        if (null != advertisingResult && null != advertisingResult.data && advertisingResult.data.size() > 0) {
                            String imagePath = advertisingResult.data.get(0).image;
                            try {
                                // Downloads the image only to fill Glide's source cache; the
                                // bitmap itself is discarded.
                                Glide.with(SplashActivity.this)
                                        .load(imagePath)
                                        .asBitmap()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                        .get();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Emits a single null so that onNext logs the success.
                        return Observable.just(null);
                    }
                })
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetWorkSubscriber<Void>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, "advertising save failed ：" + e.getMessage());
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        LogUtil.e(AppContext.appTag, "advertising save success");
                    }
                });
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // interval(0, 1s) with take(4) emits ticks at 0, 1, 2 and 3 seconds and then completes, so
        // goToMain runs about three seconds after the image appears.
        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(4)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long tick) {
                        // Ticks 0, 1 and 2 map to 2, 1 and 0, shown as 3, 2 and 1 in the skip
                        // label. Tick 3 maps to -1 and only ends the countdown.
                        return 2 - tick.intValue();
                    }
                })
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        goToMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(AppContext.appTag, "onError");
                        goToMain();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // The negative value from the last tick leaves the label unchanged.
                        if (integer >= 0) {
                            updateCountdown(integer);
                        }
                    }

                    public void updateCountdown(Integer integer) {
                        skipView.setText(" " + (integer + 1) + " 跳过");
                    }
                });
    }

    private void goToMain() {
        // Cancelling first stops a later onCompleted from opening the main screen a second time
        // after a skip tap.
        this.cancelCountdown();
        this.openActivity(MainActivity.class);
        this.finish();
        overridePendingTransition(R.anim.anim_splash_enter, R.anim.anim_splash_quit);
    }

    private void goToGuide() {
        this.openActivity(GuideActivity.class);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // A background tap acts only once an advert link has been set. The link is passed under
        // BUNDLE_STR_KEY, and the countdown is cancelled so it cannot also open the main screen.
        if (v.equals(backgroundLayout) && !TextUtils.isEmpty(advertisingLink)) {
            this.cancelCountdown();
            StatisticCache.recordStatistic(new StatisticParam("开屏页", "开屏广告页"));//记录用户行为
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", advertisingLink);
            this.openActivityWithExtras(OpenAdvertisingActivity.class, bundle);
            this.finish();
        } else if (v.equals(skipView)) {
            this.goToMain();
        }
    }

    private void cancelCountdown() {
        // Does nothing when the countdown never started or has already been unsubscribed.
        if (null != countdownSubscription && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
    }
}
