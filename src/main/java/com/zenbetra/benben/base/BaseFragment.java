/*
 * Gives each fragment a shared lifecycle. onAttach keeps the host as a BaseActivity, and
 * onCreateView inflates the subclass layout. onViewCreated registers the fragment on the default
 * EventBus and then calls initView, and onDestroyView unregisters it. Bus events arrive in
 * onEventMainThread on the main thread and reach onEvent only when their code equals
 * Events.EVENT_CODE. navigateTo and startActivity open activities with optional extras.
 */
package com.zenbetra.benben.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.components.support.RxFragment;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.StateViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 基类: 布局、事件、页面跳转
 */
public abstract class BaseFragment extends RxFragment {

    protected BaseActivity activity;
    /**
     * Holds the same reference as activity; both are set together in onAttach.
     */
    protected BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not extend BaseActivity, so every
        // host activity must.
        activity = (BaseActivity) context;
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws on a second register of the same subscriber, so the check keeps a
        // recreated view from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Registration happens first, so subclasses already receive bus events while initView
        // runs.
        initView(view);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View root);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Events<?> event) {
        if (event.code == Events.EVENT_CODE) {
            onEvent(event);
        }
    }

    /**
     * RxBus.post2(4130, ...) 发出的事件
     */
    protected void onEvent(Events<?> events) {
    }

    public void navigateTo(Class<?> cls) {
        navigateTo(cls, null);
    }

    public void navigateTo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Works exactly like navigateTo(cls, bundle); a null bundle adds no extras.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        navigateTo(cls, bundle);
    }

    public View createStateView(RecyclerView recyclerView, View.OnClickListener retryListener) {
        // Builds the error state view with the host activity; the caller's retry listener runs
        // when it is clicked.
        return StateViewUtil.errorView(activity, recyclerView, retryListener);
    }
}
