/*
 * Builds the user's profile page. It shows the avatar, nickname, gender, constellation, counters,
 * pending task points and cover background, and lists entries that open other screens. loadData
 * fetches user info and saves it to UserCache, then chains a request for unreceived task points,
 * keeps that in pointResult and redraws through updateUserInfo, which reads everything from
 * UserCache. Scrolling stores a 0..1 ratio in scrollAlpha, which fades the title bar to white and
 * drives updateTitleStyle. Tapping the personal area starts a pick → crop → upload chain through
 * onActivityResult, startCrop and uploadCover, which ends by swapping the cover background.
 */
package com.zenbetra.benben.frgts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CheckOutListActivity;
import com.zenbetra.benben.activitys.CheckSMSCodeActivity;
import com.zenbetra.benben.activitys.DraftSquareActivity;
import com.zenbetra.benben.activitys.EditPersonalActivity;
import com.zenbetra.benben.activitys.GroupManagerActivity;
import com.zenbetra.benben.activitys.H5SignActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.MarketTicketActivity;
import com.zenbetra.benben.activitys.MyCollectActivity;
import com.zenbetra.benben.activitys.MyCouponActivity;
import com.zenbetra.benben.activitys.MyDistributionActivity;
import com.zenbetra.benben.activitys.MyFansActivity;
import com.zenbetra.benben.activitys.MyFollowActivity;
import com.zenbetra.benben.activitys.MyOrderActivity;
import com.zenbetra.benben.activitys.MyPointActivity;
import com.zenbetra.benben.activitys.MyStoreHouseActivity;
import com.zenbetra.benben.activitys.OtherDynamicActivity;
import com.zenbetra.benben.activitys.OtherWorkSetActivity;
import com.zenbetra.benben.activitys.PointTitleActivity;
import com.zenbetra.benben.activitys.SettingsActivity;
import com.zenbetra.benben.activitys.ShopCarActivity;
import com.zenbetra.benben.activitys.SignDateActivity;
import com.zenbetra.benben.activitys.TaskListActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.CheckSMSParam;
import com.zenbetra.benben.model.CheckSMSType;
import com.zenbetra.benben.model.TitleStateResType;
import com.zenbetra.benben.model.UserConstellation;
import com.zenbetra.benben.model.draft.BaseDraft;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.req.user.GenderStatus;
import com.zenbetra.benben.network.model.req.user.ModifyCoverParam;
import com.zenbetra.benben.network.model.req.user.UserThirdLoginParam;
import com.zenbetra.benben.network.model.resp.upload.UploadResult;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.FileServices;
import com.zenbetra.benben.network.services.PointServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.ResPathCenter;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.BottomCoverDialog;
import com.zenbetra.benben.model.NeedStatistic;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "我的",page = "我的")
public class MineFragment extends BaseLoadingFragment implements View.OnClickListener {
    /**
     * Public tag string for this fragment; nothing in this class reads it.
     */
    public static final String TAG = "MineFragment";
    private NestedScrollView scrollView;
    private RelativeLayout titleView;
    /**
     * Ratio of the current scroll offset to the maximum scroll range, written only by the scroll
     * listener. updateTitleStyle compares it with exactly 1, so the dark-on-white title style
     * appears only when the view is scrolled fully to the bottom. It starts at 0, which gives the
     * transparent style before any scroll.
     */
    private float scrollAlpha; //颜色透明度
    private View bottomView;
    private LinearLayout cardLayout;
    private LinearLayout myPointLayout;
    private RelativeLayout myOrderLayout;
    private RelativeLayout taskListLayout;
    private RelativeLayout myCouponLayout;
    private RelativeLayout myWarehouseLayout;
    private RelativeLayout myDistributionLayout;
    private RelativeLayout myActivityLayout;
    private RelativeLayout groupManagerLayout;
    private RelativeLayout marketTicketLayout;
    private RelativeLayout checkoutTicketLayout;
    private RelativeLayout shopCarLayout;
    private RelativeLayout myCollectLayout;
    private ImageView settingsImage;
    private CircularImageView profileImage;
    private TextView titleText;
    /**
     * Host activity, set in initView. loadData returns early while it is still null, and later
     * code uses it for Glide, dialogs, permissions and UI-thread posting.
     */
    private MainActivity mainActivity;
    private LinearLayout nicknameLayout;
    private TextView nicknameText;
    private ImageView genderImage;
    private ImageView cardLevelImage;
    private TextView waitPointsText;
    private ImageView constellationImage;
    private TextView constellationText;
    /**
     * Last response of the unreceived-task-points request. Its data string is parsed into the
     * pending-points count, and it stays null until the first successful load, which makes
     * updateUserInfo show no points.
     */
    private DataResult pointResult;
    private TextView signText;
    private LinearLayout mineBgLayout;

    private LinearLayout userSignLayout;
    private LinearLayout personalLayout;

    private TextView dynamicText;
    private LinearLayout dynamicLayout;

    private TextView followNumText;
    private LinearLayout followNumLayout;

    private TextView fansNumText;
    private LinearLayout fansNumLayout;

    private TextView draftText;
    private LinearLayout draftLayout;

    private TextView worksetText;
    private LinearLayout worksetLayout;


    @Override
    protected void initView(View rootView) {
        // The cast requires the host to be a MainActivity, because later code calls its own
        // methods such as hasRequiredPermissions and showProgressDialogWithCancel.
        mainActivity = (MainActivity) activity;

        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);
        bottomView = (View) rootView.findViewById(R.id.v_bottom);
        titleView = (RelativeLayout) rootView.findViewById(R.id.rl_titleView);
        settingsImage = (ImageView) rootView.findViewById(R.id.iv_settings);
        cardLevelImage = (ImageView) rootView.findViewById(R.id.iv_cardLevel);
        profileImage = (CircularImageView) rootView.findViewById(R.id.profile_image);
        mineBgLayout = (LinearLayout) rootView.findViewById(R.id.ll_mine_bg);
        nicknameLayout = (LinearLayout) rootView.findViewById(R.id.ll_nickname);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        genderImage = (ImageView) rootView.findViewById(R.id.iv_gender);
        waitPointsText = (TextView) rootView.findViewById(R.id.tv_wait_points);
        signText = (TextView) rootView.findViewById(R.id.tv_sign);
        constellationText = (TextView) rootView.findViewById(R.id.tv_constellation);
        constellationImage = (ImageView) rootView.findViewById(R.id.iv_constellation);
        userSignLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_sign);
        personalLayout = (LinearLayout) rootView.findViewById(R.id.ll_personal);

        dynamicText = (TextView) rootView.findViewById(R.id.tv_dynamic);
        dynamicLayout = (LinearLayout) rootView.findViewById(R.id.ll_dynamic);
        followNumText = (TextView) rootView.findViewById(R.id.tv_follow_num);
        followNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_follow_num);
        fansNumText = (TextView) rootView.findViewById(R.id.tv_fans_num);
        fansNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_fans_num);
        draftText = (TextView) rootView.findViewById(R.id.tv_draft);
        draftLayout = (LinearLayout) rootView.findViewById(R.id.ll_draft);
        worksetText = (TextView) rootView.findViewById(R.id.tv_workset);
        worksetLayout = (LinearLayout) rootView.findViewById(R.id.ll_workset);


        myOrderLayout = (RelativeLayout) rootView.findViewById(R.id.rl_myOrder);
        taskListLayout = (RelativeLayout) rootView.findViewById(R.id.rl_task_list);
        myCouponLayout = (RelativeLayout) rootView.findViewById(R.id.rl_myCoupon);
        myWarehouseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_myWarehouse);
        myDistributionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_myDistribution);
        myActivityLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_activity);
        groupManagerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_group_manager);
        marketTicketLayout = (RelativeLayout) rootView.findViewById(R.id.rl_market_ticket);
        shopCarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_myShopCar);
        checkoutTicketLayout = (RelativeLayout) rootView.findViewById(R.id.rl_checkout_ticket);
        cardLayout = (LinearLayout) rootView.findViewById(R.id.ll_card);
        myPointLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_point);
        myCollectLayout = (RelativeLayout)  rootView.findViewById(R.id.rl_my_collect);
        // Every clickable view shares this fragment as its listener, and onClick tells them apart
        // by comparing the clicked view with each field, so a view added here also needs a branch
        // there.
        taskListLayout.setOnClickListener(this);
        checkoutTicketLayout.setOnClickListener(this);
        groupManagerLayout.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);
        myWarehouseLayout.setOnClickListener(this);
        worksetLayout.setOnClickListener(this);

        myCouponLayout.setOnClickListener(this);
        myDistributionLayout.setOnClickListener(this);
        settingsImage.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        myPointLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        marketTicketLayout.setOnClickListener(this);
        myActivityLayout.setOnClickListener(this);
        draftLayout.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
        fansNumLayout.setOnClickListener(this);
        followNumLayout.setOnClickListener(this);
        profileImage.setOnClickListener(this);

        nicknameLayout.setOnClickListener(this);
        userSignLayout.setOnClickListener(this);
        cardLevelImage.setOnClickListener(this);
        shopCarLayout.setOnClickListener(this);
        myCollectLayout.setOnClickListener(this);


        // Fades the title bar background from transparent to white as the page scrolls, then
        // re-picks the icon and title visibility.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 无数据的时候 ，最大高度为 0 ，scrollY 也为0  相除为NAN  整个表达式为0
                int maxHeight = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();
                // The base colour is read from resources on every scroll event; only its RGB part
                // is used, and the alpha comes from the scroll ratio.
                int bgcolor = getResources().getColor(R.color.white);
                scrollAlpha = (float) scrollY / maxHeight;
                int alpha = (int) (255 * scrollAlpha);
                // Splits the packed ARGB int into channels with masks and shifts; for opaque white
                // 0xFFFFFFFF each of red, green and blue is 255.
                int red = (bgcolor & 0x00ff0000) >> 16;
                int green = (bgcolor & 0x0000ff00) >> 8;
                int blue = (bgcolor & 0x000000ff);
                // Rebuilds the colour with the scroll-derived alpha, so the bar is fully
                // transparent at the top and fully opaque at the bottom.
                titleView.setBackgroundColor(Color.argb(alpha, red, green, blue));

                // The bottom divider appears only once scrollAlpha reaches 1; any smaller ratio
                // hides it and frees its space.
                bottomView.setVisibility(scrollAlpha < 1 ? View.GONE : View.VISIBLE);
                // Runs on every scroll change so the settings icon and title text follow the
                // background as it fades in.
                updateTitleStyle();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base fragment; initView looks up its child views by id.
        return R.layout.fragment_mine;
    }

    @Override
    protected void onEvent(Events<?> event) {
        // Only a DefaultEvent whose event code is 4150 refreshes the title style; every other
        // event passes through untouched.
        if (event.data instanceof DefaultEvent
                && ((DefaultEvent) event.data).event == 4150) {
            updateTitleStyle();
        }
    }

    @Override
    public void loadData() {
        // Guards against calls made before initView has set the host, such as a base-class load
        // that runs early.
        if (mainActivity == null) return;
        // Logged-in users get two chained requests; logged-out users skip the network and only
        // have the UI reset.
        if (UserCache.isLogin()) {
            ServiceGenerator.getInstance()
                    .createService(UserServices.class)
                    .getUserInfo(new BaseParam().getHeaders())
                    .flatMap(new Func1<UserInfoResult, Observable<DataResult>>() {
                        @Override
                        public Observable<DataResult> call(UserInfoResult userInfoResult) {
                            UserCache.saveUserInfo(userInfoResult);
                            return ServiceGenerator.getInstance()
                                    .createService(PointServices.class)
                                    .getUserNoReceiveTaskPoint(new BaseParam().getHeaders());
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
                            // NetWorkSubscriber hands items over as Object; this stream only ever
                            // emits the DataResult from the points request.
                            handleResult((DataResult) o);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            // Errors are only logged, so the page keeps whatever updateUserInfo
                            // last drew from the cache.
                            LogUtil.e(AppContext.appTag, e.getMessage());
                        }

                        public void handleResult(DataResult result) {
                            // The stored result is read again by later updateUserInfo calls, such
                            // as the one in onResume, until the next load replaces it.
                            pointResult = result;
                            updateUserInfo();
                        }
                    });
        } else {
            // Without a login no request is made; updateUserInfo draws the placeholder state.
            updateUserInfo();
        }
    }

    /**
     * Redraws the whole header from UserCache and pointResult; it has no network calls of its own
     * except the cover load. It is called both before and after loadData.
     */
    private void updateUserInfo() {
        if (UserCache.isLogin()) {
            final UserInfoResult userInfo = UserCache.getUserInfo();
            GlideUtil.loadAvatar(mainActivity, userInfo.data.headPortrait, profileImage);
            userSignLayout.setVisibility(View.VISIBLE);
            genderImage.setVisibility(View.VISIBLE);
            nicknameText.setText(userInfo.data.nickName);
            // Any sex value other than the MALE status string shows the girl icon.
            genderImage.setImageResource(userInfo.data.sex.equals(GenderStatus.MALE.getStatus()) ?
                    R.drawable.icon_boy2 : R.drawable.icon_girl2);
            // newInstance returns null for a value it does not match; the text and icon then turn
            // INVISIBLE so the row keeps its space, and resource 0 clears the image.
            UserConstellation constellation = UserConstellation.newInstance(userInfo.data.constellation);
            constellationText.setVisibility(constellation == null ? View.INVISIBLE : View.VISIBLE);
            constellationImage.setVisibility(constellation != null ? View.VISIBLE : View.INVISIBLE);
            constellationText.setText(constellation != null ? constellation.getName() : "");
            constellationImage.setImageResource(constellation != null ? constellation.getRes() : 0);

            // The count defaults to 0, so a null result or empty data hides the hint. For example,
            // data "30" shows the hint with 30, while "0" hides it.
            int point = 0;
            if (pointResult != null && !TextUtils.isEmpty(pointResult.data)) {
                point = Integer.valueOf(pointResult.data);
            }
            waitPointsText.setVisibility(point > 0 ?  View.VISIBLE : View.GONE);
            // The text is set even when the view is hidden, so it is already current when the
            // count later becomes positive.
            waitPointsText.setText("你有待领取的" + point + "积分");
            //草稿数
            List<BaseDraft> drafts = UserCache.getDrafts();
            // A null draft list counts as zero drafts.
            draftText.setText(drafts != null ? (drafts.size() + "") : "0");

            // A resource of 0 means there is no badge for this card level and sign state, so the
            // image is hidden rather than left blank.
            int stateRes = TitleStateResType.titleStateRes(userInfo.data.cardLevel,userInfo.data.breakSign);

            cardLevelImage.setVisibility(stateRes == 0 ? View.GONE : View.VISIBLE);
            cardLevelImage.setImageResource(stateRes);
            // Concatenating with an empty string turns the numeric counters into text for setText.
            dynamicText.setText(""+userInfo.data.dynamicNumber + "");
            fansNumText.setText(""+userInfo.data.fansCount + "");
            followNumText.setText(""+userInfo.data.followCount + "");
            worksetText.setText(""+userInfo.data.photo + "");
            signText.setText(userInfo.data.signature);

            // An empty cover URL falls back at once, on the main thread, to the bundled background
            // decoded from resources.
            if (TextUtils.isEmpty(userInfo.data.cover)) {
                mineBgLayout.setBackground(new BitmapDrawable(getResources(),
                        BitmapFactory.decodeResource(getResources(), R.drawable.me_bg750)));
            } else {
                // 封面图在后台线程加载，失败时使用默认背景
                final ExecutorService coverExecutor = Executors.newSingleThreadExecutor();
                coverExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        try {
                            // into(Integer.MIN_VALUE, Integer.MIN_VALUE) asks Glide 3 for the
                            // image at its original size, and get() waits for the download or a
                            // disk-cache hit.
                            bitmap = Glide.with(mainActivity)
                                    .load(userInfo.data.cover)
                                    .asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                    .get();
                        } catch (Exception e) {
                            // Any failure while loading the cover, including an interrupted wait,
                            // falls back to the bundled background.
                            bitmap = BitmapFactory.decodeResource(mainActivity.getResources(),
                                    R.drawable.me_bg750);
                        } finally {
                            // The finally block always posts a bitmap to the UI, either the cover
                            // or the fallback; the final copy is needed so the inner Runnable can
                            // capture it.
                            final Bitmap coverBitmap = bitmap;
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the update if the host is finishing or destroyed by
                                    // the time the background load completes.
                                    if (mainActivity.isFinishing() || mainActivity.isDestroyed()) return;
                                    mineBgLayout.setBackground(new BitmapDrawable(getResources(), coverBitmap));
                                }
                            });
                        }
                    }
                });
                // shutdown lets the already submitted load run to completion and then ends the
                // worker thread, so no thread is left alive per refresh.
                coverExecutor.shutdown();

            }

        } else {
            // Logged-out state: the sign row stays INVISIBLE to keep the layout height, while
            // gender, points hint and badge are removed.
            userSignLayout.setVisibility(View.INVISIBLE);
            genderImage.setVisibility(View.GONE);
            profileImage.setImageResource(R.drawable.img_user_avatar);

            constellationText.setVisibility(View.INVISIBLE);
            constellationImage.setVisibility(View.INVISIBLE);
            waitPointsText.setVisibility(View.GONE);
            cardLevelImage.setVisibility(View.GONE);
            mineBgLayout.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(
                    getResources(), R.drawable.me_bg750)));
            nicknameText.setText("未登录");
            dynamicText.setText("0");
            fansNumText.setText("0");
            followNumText.setText("0");
            draftText.setText("0");
            worksetText.setText("0");
        }
        // Both branches end here, so the settings icon always matches the current scroll state
        // after a redraw.
        updateTitleStyle();
    }

    /**
     * Creates the fragment without arguments; all data comes from UserCache and the network.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        // Draws the cached state first so the page shows immediately, then refreshes it from the
        // network.
        super.onResume();
        updateUserInfo();
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Most entries send logged-out users to the login screen. The exceptions are settings,
        // which opens regardless, and the personal area, which does nothing without a login.
        if (v.equals(myDistributionLayout)) {
            if (UserCache.isLogin()) {
                StatisticCache.recordStatistic(new StatisticParam("个人中心", "我的配送页"));
                navigateTo(MyDistributionActivity.class);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(myOrderLayout)) {
            if (UserCache.isLogin()) {
                StatisticCache.recordStatistic(new StatisticParam("个人中心", "团订单页"));
                navigateTo(MyOrderActivity.class);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(myWarehouseLayout)) {
            if (UserCache.isLogin()) {
                navigateTo(MyStoreHouseActivity.class);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(settingsImage)) {
            navigateTo(SettingsActivity.class);
        } else if (v.equals(personalLayout)) {
            // The cover dialog is only offered to logged-in users; otherwise the tap is ignored.
            if (!UserCache.isLogin()) return;
            BottomCoverDialog coverDialog = new BottomCoverDialog(mainActivity);
            coverDialog.setOnClickCallback(new BottomCoverDialog.OnClickCallback() {
                @Override
                public void onCoverClick() {
                    // The photo picker starts only once the host reports it has the needed
                    // permissions; otherwise the host asks for them and the user must tap again.
                    if (mainActivity.hasRequiredPermissions()) {
                        // Picks a single photo with a camera option and no preview, started from
                        // the host activity; the chosen path comes back through onActivityResult.
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setShowCamera(true)
                                .setPreviewEnabled(false)
                                .setBackDrawable(R.drawable.__picker_bg_back_selector)
                                .start(mainActivity);
                    } else {
                        mainActivity.requiredInitPermissions();
                    }
                }
            });
            coverDialog.show();
        } else if (v.equals(profileImage)) {
            if (UserCache.isLogin()) {
                navigateTo(EditPersonalActivity.class);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(nicknameLayout)) {
            if (UserCache.isLogin()) {
                navigateTo(EditPersonalActivity.class);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(userSignLayout)) {
            if (UserCache.isLogin()) {
                navigateTo(EditPersonalActivity.class);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(cardLayout)) {
            if (UserCache.isLogin()) {
                // A bound phone opens the sign-in calendar. Otherwise the user is sent to SMS
                // verification in bind-phone mode, which needs the stored third-party login data.
                if(UserCache.isPhoneBound()) {
                    StatisticCache.recordStatistic(new StatisticParam("个人中心","我的签到"));
                    navigateTo(SignDateActivity.class);
                } else {
                    UserThirdLoginParam param = UserCache.getThirdLoginParam();
                    // Without stored third-party login data nothing happens for an unbound user.
                    if(param != null){
                        CheckSMSParam smsParam = new CheckSMSParam(param.openId,param.portrait,param.nickname,param.thirdPartyEnName,
                                UserCache.getUserInfo().data.mobile,param.unionId);
                        Bundle bundle = new Bundle();
                        // The target screen reads the mode from BUNDLE_STR_KEY, given as the enum
                        // constant's name, and the login details from BUNDLE_OBJ.
                        bundle.putString("BUNDLE_STR_KEY",CheckSMSType.BIND_PHONE.name());
                        bundle.putSerializable("BUNDLE_OBJ",smsParam);
                        navigateTo(CheckSMSCodeActivity.class,bundle);
                    }
                }
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(groupManagerLayout)) {
            if (UserCache.isLogin()) {
                StatisticCache.recordStatistic(new StatisticParam("个人中心", "团管理"));
                navigateTo(GroupManagerActivity.class);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(marketTicketLayout)) {
            if (UserCache.isLogin()) {
                StatisticCache.recordStatistic(new StatisticParam("个人中心", "集市门票"));
                navigateTo(MarketTicketActivity.class);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(checkoutTicketLayout)) {
            if (UserCache.isLogin()) {
                StatisticCache.recordStatistic(new StatisticParam("个人中心", "扫码验票"));
                navigateTo(CheckOutListActivity.class);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(myCouponLayout)) {
            if (UserCache.isLogin()) {
                navigateTo(MyCouponActivity.class);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(myActivityLayout)) {
            if (UserCache.isLogin()) {
                StatisticCache.recordStatistic(new StatisticParam("个人中心", "我的活动"));
                navigateTo(H5SignActivity.class);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(draftLayout)) {
            if (UserCache.isLogin()) {
                navigateTo(DraftSquareActivity.class);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(dynamicLayout)) {
            if (UserCache.isLogin()) {
                final Bundle bundle = new Bundle();
                // The signed-in user's id is passed so the dynamics, fans, follows and works
                // screens show this user's own data.
                bundle.putString("BUNDLE_STR_KEY", UserCache.getUserId());
                navigateTo(OtherDynamicActivity.class, bundle);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(fansNumLayout)) {
            if (UserCache.isLogin()) {
                final Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", UserCache.getUserId());
                navigateTo(MyFansActivity.class, bundle);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(followNumLayout)) {
            if (UserCache.isLogin()) {
                final Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", UserCache.getUserId());
                navigateTo(MyFollowActivity.class, bundle);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(worksetLayout)) {
            if (UserCache.isLogin()) {
                final Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", UserCache.getUserId());
                navigateTo(OtherWorkSetActivity.class, bundle);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(myPointLayout)) {
            if (UserCache.isLogin()) {
                navigateTo(MyPointActivity.class);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(taskListLayout)) {
            if (UserCache.isLogin()) {
                StatisticCache.recordStatistic(new StatisticParam("个人中心", "任务中心"));
                navigateTo(TaskListActivity.class);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if (v.equals(cardLevelImage)) {
            if (UserCache.isLogin()) {
                navigateTo(PointTitleActivity.class);
            } else {
                navigateTo(LoginActivity.class);
            }
        } else if(v.equals(shopCarLayout)){
            if(UserCache.isLogin()){
                navigateTo(ShopCarActivity.class);
                // Unlike the other entries, the statistic is recorded after navigation is started.
                StatisticCache.recordStatistic(new StatisticParam("个人中心","我的购物车入口"));
            }else{
                navigateTo(LoginActivity.class);
            }
        } else if(v.equals(myCollectLayout)){
            if(UserCache.isLogin()){
                navigateTo(MyCollectActivity.class);
            }else{
                navigateTo(LoginActivity.class);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 233 or 666 carry the picked photo paths under SELECTED_PHOTOS.
        if (resultCode == Activity.RESULT_OK
                &&(requestCode == 233 || requestCode == 666)) {
            if (data != null) {
                ArrayList<String> photos =
                        data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos != null && photos.size() > 0) {
                    String path = photos.get(0);
                    // Only the first picked photo is used, and it is handed to the crop screen as
                    // a file Uri.
                    startCrop(Uri.fromFile(new File(path)));
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            File uploadFile = new File(resultUri.getPath());
            if (!uploadFile.exists()) {
                // A missing crop file stops the flow with a toast and no upload.
                ToastUtil.show(mainActivity,"图片文件不存在");
                return;
            }
            uploadCover(uploadFile);
        }
    }

    /**
     * 裁剪图片
     * @param uri
     */
    private void startCrop(Uri uri) {
        // The crop is written to a fixed path from ResPathCenter, so each cover crop replaces the
        // previous one.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(ResPathCenter.getInstance().getCropCoverPath())));
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setShowCropGrid(false);
        // Locks the crop box to a 750:460 ratio, so every uploaded cover has that shape.
        options.withAspectRatio(750, 460);
        options.setToolbarColor(Color.WHITE);
        options.setStatusBarColor(Color.BLACK);
        options.setToolbarWidgetColor(Color.BLACK);
        options.setLogoColor(Color.BLACK);
        options.setToolbarTitle("封面裁剪");

        uCrop.withOptions(options);

        // Starts the crop from the host activity; the result returns with UCrop.REQUEST_CROP and
        // is handled in onActivityResult.
        uCrop.start(mainActivity);
    }

    /**
     * Shows a blocking progress dialog, then runs the upload → set cover → refetch profile → load
     * bitmap chain. Every outcome dismisses the dialog, on success in applyBitmap or on error in
     * onHttpError.
     */
    private void uploadCover(File uploadFile) {
        mainActivity.showProgressDialogWithCancel("修改中...",false);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile);
        // The file goes as the multipart form field "img" under its own file name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("img", uploadFile.getName(), requestFile);
        ServiceGenerator.getInstance().createService(FileServices.class)
                .uploadImage(new BaseParam().getHeaders(), body)
                .flatMap(new Func1<UploadResult, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(UploadResult uploadResult) {
                        // The URL returned by the upload becomes the user's new cover through a
                        // second request.
                        ModifyCoverParam param = new ModifyCoverParam(uploadResult.data.url);
                        return ServiceGenerator.getInstance().createService(UserServices.class)
                                .modifyUserCover(param.getHeaders(), param.getBodyParams());
                    }
                })
                .flatMap(new Func1<Void, Observable<UserInfoResult>>() {
                    @Override
                    public Observable<UserInfoResult> call(Void v) {
                        // The profile is fetched again so the cache holds the cover URL as the
                        // server now reports it.
                        return ServiceGenerator.getInstance().createService(UserServices.class)
                                .getUserInfo(new BaseParam().getHeaders());
                    }
                })
                .flatMap(new Func1<UserInfoResult, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(UserInfoResult userInfoResult) {
                        // The fresh profile is saved before the bitmap load, so later
                        // updateUserInfo calls also show the new cover.
                        UserCache.saveUserInfo(userInfoResult);
                        // The bundled background is decoded up front, so null profile data or a
                        // failed Glide load still yields a bitmap to display.
                        Bitmap bitmap = BitmapFactory.decodeResource(mainActivity.getResources(),
                                R.drawable.me_bg750);
                        if(userInfoResult != null
                                && userInfoResult.data != null){
                            try {
                                // The blocking get() runs on the IO thread that the chain is
                                // subscribed on, not on the main thread.
                                bitmap = Glide.with(mainActivity)
                                        .load(userInfoResult.data.cover)
                                        .asBitmap()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                        .get();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return Observable.just(bitmap);
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retryWhen(new RetryWhenNetworkException())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetWorkSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        applyBitmap((Bitmap)o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // An error closes the dialog and shows the message; the background stays
                        // as it was.
                        mainActivity.dismissProgressDialog();
                        ToastUtil.show(mainActivity, e.getMessage());
                    }

                    public void applyBitmap(Bitmap bitmap){
                        // The dialog is dismissed before the lifecycle guard so it never stays
                        // open, even when the view update is skipped.
                        mainActivity.dismissProgressDialog();
                        if(mainActivity.isFinishing() || mainActivity.isDestroyed()) return;
                        mineBgLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                    }
                });
    }

    /**
     * 表头样式 白底黑字色 透明底白字
     */
    private void updateTitleStyle(){
        boolean isLogin = UserCache.isLogin();
        int resId =  R.drawable.btn_setting_blake48 ;
        if(isLogin){
            if(scrollAlpha == 1){
                resId = R.drawable.btn_setting_blake48;
            }else{
                resId = R.drawable.btn_setting_white48;
            }
        }else{
            if(scrollAlpha == 1){
                resId = R.drawable.btn_setting_blake48;
            }else{
                resId = R.drawable.btn_setting_white48;
            }
        }
        settingsImage.setImageResource(resId);
        // Both the logged-in and logged-out branches above choose the same way: the dark icon and
        // visible title only when scrollAlpha is exactly 1, otherwise the white icon with the
        // title hidden.
        titleText.setVisibility(scrollAlpha == 1 ? View.VISIBLE : View.GONE);
    }

}
