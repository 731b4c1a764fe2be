package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.base.NewsLifecycleHandler;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.frgts.HomeFragment;
import com.zenbetra.benben.frgts.MallTeamBuyFragment;
import com.zenbetra.benben.frgts.MineFragment;
import com.zenbetra.benben.model.OnTouchPointListener;
import com.zenbetra.benben.model.XNUnReadMessage;
import com.zenbetra.benben.network.model.req.inmail.InMailType;
import com.zenbetra.benben.network.model.req.inmail.InMailUnreadParam;
import com.zenbetra.benben.network.model.resp.inmail.inMailUnreadResult;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.retrofit.SimpleSubscriber;
import com.zenbetra.benben.network.services.InMailServices;
import com.zenbetra.benben.service.StatisticService;
import com.zenbetra.benben.utils.AppUpdateUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.view.MainBottomView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * 主页面: 底部导航切换 首页 / 省心购 / 我的, 消息进入消息列表, 发布按钮选择发布类型
 */
public class MainActivity extends BaseActivity implements MainBottomView.OnItemCheckListener {

    private MainBottomView bottomView;

    private HomeFragment homeFragment;
    private MallTeamBuyFragment teamBuyFragment;
    private MineFragment mineFragment;
    private Fragment currentFragment;

    /**
     * 当前显示的 fragment 对应的 tab (MainTab 序号), 消息 tab 没有 fragment
     */
    private int currentTab = MainBottomView.MainTab.HOME.ordinal();

    /**
     * 站内信未读数和客服未读数, 两者之和显示在消息 tab 上
     */
    private int inMailUnreadCount;
    private int chatUnreadCount;
    private XNUnReadMessage lastChatMessage;

    private final List<OnTouchPointListener> touchPointListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentManager fragmentManager = getSupportFragmentManager();
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.TAG);
        teamBuyFragment = (MallTeamBuyFragment) fragmentManager.findFragmentByTag(MallTeamBuyFragment.TAG);
        mineFragment = (MineFragment) fragmentManager.findFragmentByTag(MineFragment.TAG);

        bottomView = (MainBottomView) findViewById(R.id.main_bottom_view);
        bottomView.setOnItemCheckListener(this);
        bottomView.selectTab(MainBottomView.MainTab.HOME.ordinal());
        // statistics left from earlier runs are uploaded, and a newer version is offered
        startService(new Intent(this, StatisticService.class));
        AppUpdateUtil.checkUpdate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从消息列表返回时, 选中状态回到离开前的 tab
        if (bottomView.isMessageSelected()) {
            bottomView.selectTab(currentTab);
        }
        trackCurrentFragment();
        refreshUnreadCount();
    }

    @Override
    public void onItemChecked(View view, int checkId) {
        if (checkId == MainBottomView.MainTab.HOME.ordinal()) {
            if (homeFragment == null) {
                homeFragment = HomeFragment.newInstance();
            }
            showFragment(homeFragment, HomeFragment.TAG);
        } else if (checkId == MainBottomView.MainTab.TEAM.ordinal()) {
            if (teamBuyFragment == null) {
                teamBuyFragment = MallTeamBuyFragment.newInstance();
            }
            showFragment(teamBuyFragment, MallTeamBuyFragment.TAG);
        } else if (checkId == MainBottomView.MainTab.MESSAGE.ordinal()) {
            // 把最近一条客服未读消息带给消息中心, 角标清除客服部分
            Bundle bundle = new Bundle();
            if (lastChatMessage != null) {
                bundle.putString("BUNDLE_STR_KEY", GsonUtil.toJsonString(lastChatMessage));
            }
            chatUnreadCount = 0;
            bottomView.setMsgIcon(inMailUnreadCount);
            openActivityWithExtras(MessageActivity.class, bundle);
            return;
        } else if (checkId == MainBottomView.MainTab.MINE.ordinal()) {
            if (mineFragment == null) {
                mineFragment = MineFragment.newInstance();
            }
            showFragment(mineFragment, MineFragment.TAG);
        }
        currentTab = checkId;
    }

    @Override
    public void onPublishClick() {
        if (!UserCache.isLogin()) {
            openActivity(LoginActivity.class);
            return;
        }
        new MaterialDialog.Builder(this)
                .items("发动态", "发文章", "发作品集")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        dialog.dismiss();
                        if (position == 0) {
                            openActivity(PublishSquareContentActivity.class);
                        } else if (position == 1) {
                            openActivity(PublishArticleActivity.class);
                        } else if (position == 2) {
                            openActivity(PublishWorkSetActivity.class);
                        }
                    }
                })
                .show();
    }

    @Override
    public void onLoginRequired() {
        openActivity(LoginActivity.class);
    }

    private void showFragment(Fragment fragment, String tag) {
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_main_container, fragment, tag);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        trackCurrentFragment();
    }

    /**
     * 统计当前 tab 的页面; fragment 的布局还没创建时 (首次添加), 等 onResume 再统计
     */
    private void trackCurrentFragment() {
        NewsLifecycleHandler handler = AppContext.getInstance().getLifecycleHandler();
        if (handler == null || currentFragment == null || currentFragment.getView() == null) {
            return;
        }
        handler.trackFragment(getSupportFragmentManager(), currentFragment, false);
    }

    /**
     * 首页推荐切换标签时, 更新当前统计路径的页面
     */
    public void onFragmentPageEnd(Fragment fragment, String page) {
        NewsLifecycleHandler handler = AppContext.getInstance().getLifecycleHandler();
        if (handler != null) {
            handler.setFragmentPage(this, fragment, page);
        }
    }

    public void addOnTouchPointListener(OnTouchPointListener listener) {
        if (listener != null && !touchPointListeners.contains(listener)) {
            touchPointListeners.add(listener);
        }
    }

    public void removeOnTouchPointListener(OnTouchPointListener listener) {
        touchPointListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            for (OnTouchPointListener listener : new ArrayList<>(touchPointListeners)) {
                listener.onTouchPoint(ev.getRawX(), ev.getRawY());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDefaultEvent(Events<?> events) {
        if (!(events.data instanceof DefaultEvent)) {
            return;
        }
        DefaultEvent defaultEvent = (DefaultEvent) events.data;
        switch (defaultEvent.event) {
            case 4102:
                // 发布成功后回到首页推荐
                bottomView.selectHomeTab();
                break;
            case 4113:
                // 收到推送消息
                refreshUnreadCount();
                break;
            case 4162:
                // 客服未读消息
                if (defaultEvent.obj instanceof XNUnReadMessage) {
                    lastChatMessage = (XNUnReadMessage) defaultEvent.obj;
                    chatUnreadCount = lastChatMessage.messageCount;
                    bottomView.setMsgIcon(inMailUnreadCount + chatUnreadCount);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查询系统消息、评论、@我的未读数, 更新消息 tab 的角标
     */
    private void refreshUnreadCount() {
        if (!UserCache.isLogin()) {
            inMailUnreadCount = 0;
            bottomView.setMsgIcon(chatUnreadCount);
            return;
        }
        Observable.zip(getInMailUnread(InMailType.SYSTEM), getInMailUnread(InMailType.COMMENTS), getInMailUnread(InMailType.AT),
                new Func3<inMailUnreadResult, inMailUnreadResult, inMailUnreadResult, Integer>() {
                    @Override
                    public Integer call(inMailUnreadResult system, inMailUnreadResult comments, inMailUnreadResult at) {
                        return system.data + comments.data + at.data;
                    }
                })
                .compose(this.<Integer>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer count) {
                        inMailUnreadCount = count;
                        bottomView.setMsgIcon(inMailUnreadCount + chatUnreadCount);
                    }
                });
    }

    private Observable<inMailUnreadResult> getInMailUnread(InMailType type) {
        InMailUnreadParam param = new InMailUnreadParam(type.name());
        return ServiceGenerator.getInstance().createService(InMailServices.class)
                .getInMailUnread(param.getHeaders(), param.getBodyParams());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 我的页面用本页面启动选图和裁剪, 结果转给它
        if (mineFragment != null) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NewsLifecycleHandler handler = AppContext.getInstance().getLifecycleHandler();
            if (handler != null) {
                handler.exitToHome(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
