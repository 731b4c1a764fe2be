package com.zenbetra.benben.utils;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Description: 封装RecyclerView上面错误 空 的 handleView
 */

public class StateViewUtil {
    private StateViewUtil() {
    }

    /**
     * 空布局
     *
     * @param activity         BaseActivity
     * @param shouldCoverView  I want represent which RecyclerView
     * @param what             show Hint words
     * @param drawableResource show Image
     * @return
     */
    public static View emptyView(BaseActivity activity, RecyclerView shouldCoverView, String what, @DrawableRes int drawableResource) {
        // Inflated with the RecyclerView's parent so the layout params match that parent, but not
        // attached. The caller places the view, and shouldCoverView must already have a parent.
        View rootView = activity.getLayoutInflater().inflate(R.layout.layout_empty, ((ViewGroup) shouldCoverView.getParent()), false);
        // AutoUtils scaling is applied to every view returned by this class.
        AutoUtils.auto(rootView);
        TextView tv = ((TextView) rootView.findViewById(R.id.tvEmptyText));// 空布局中显示的文字
        ((ImageView) rootView.findViewById(R.id.iv_content)).setImageResource(drawableResource);// 空布局中显示的图片
        tv.setText(what);
        return rootView;
    }

    /**
     * 空布局
     *
     * @param activity         BaseActivity
     * @param shouldCoverView  I want represent which RecyclerView
     * @param drawableResource show Image
     * @return
     */
    public static View emptyView(BaseActivity activity, RecyclerView shouldCoverView, @LayoutRes int layoutId, @DrawableRes int drawableResource) {
        // The custom layout must contain an ImageView with id iv_content. No text is set by this
        // overload.
        View rootView = activity.getLayoutInflater().inflate(layoutId, ((ViewGroup) shouldCoverView.getParent()), false);
        AutoUtils.auto(rootView);
        ImageView iv = ((ImageView) rootView.findViewById(R.id.iv_content));// 空布局中显示的图片
        iv.setImageResource(drawableResource);// 空布局中显示的图片
        return rootView;
    }

    /**
     * 空布局
     *
     * @param activity         BaseActivity
     * @param shouldCoverView  需要覆盖的view,这里我让它盖住RecyclerView
     * @param what             what should show
     * @param layoutId         custom layout
     * @param drawableResource show image
     * @return the view
     */
    public static View emptyView(BaseActivity activity, RecyclerView shouldCoverView, String what, @LayoutRes int layoutId, @DrawableRes int drawableResource) {
        // The custom layout must contain both tvEmptyText (TextView) and iv_content (ImageView).
        View rootView = activity.getLayoutInflater().inflate(layoutId, ((ViewGroup) shouldCoverView.getParent()), false);
        AutoUtils.auto(rootView);
        TextView tv = ((TextView) rootView.findViewById(R.id.tvEmptyText));// 空布局中显示的文字
        ((ImageView) rootView.findViewById(R.id.iv_content)).setImageResource(drawableResource);// 空布局中显示的图片
        tv.setText(what);
        return rootView;
    }

    /**
     * 空布局
     *
     * @param activity        BaseActivity
     * @param shouldCoverView 需要覆盖的view,这里我让它盖住RecyclerView
     * @param layoutId        custom layout
     * @return the view
     */
    public static View emptyView(BaseActivity activity, RecyclerView shouldCoverView, @LayoutRes int layoutId) {
        // No child lookups are made, so any layout can be used.
        View rootView = activity.getLayoutInflater().inflate(layoutId, ((ViewGroup) shouldCoverView.getParent()), false);
        AutoUtils.auto(rootView);
        return rootView;
    }

    /**
     * Loading View
     *
     * @param activity        BaseActivity
     * @param shouldCoverView 需要覆盖的view,这里我让它盖住RecyclerView
     * @return the view
     */
    public static View loadingView(BaseActivity activity, RecyclerView shouldCoverView) {
        View rootView = activity.getLayoutInflater().inflate(R.layout.layout_loading, ((ViewGroup) shouldCoverView.getParent()), false);
        AutoUtils.auto(rootView);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.ivLoadingImage);
        // The background of ivLoadingImage in layout_loading must be an AnimationDrawable, or this
        // cast throws.
        final AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
        // Started in a post so the animation begins once the view is attached to a window.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        });
        return rootView;
    }


    /**
     * 加载异常,重新加载.
     * @param activity
     * @param shouldCoverView
     * @param listener
     * @return
     */
    public static View errorView(BaseActivity activity, RecyclerView shouldCoverView, final View.OnClickListener listener) {
        // The retry text is reset to str_retry each time a new error view is built.
        View rootView = activity.getLayoutInflater().inflate(R.layout.layout_error, ((ViewGroup) shouldCoverView.getParent()), false);
        AutoUtils.auto(rootView);
        final TextView retryView = (TextView) rootView.findViewById(R.id.tv_retry);
        retryView.setText(R.string.str_retry);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing and the button stays enabled. Otherwise the
                // button is disabled before the callback so repeated taps fire it once. Nothing in
                // this class re-enables it.
                if (listener != null) {
                    retryView.setEnabled(false);
                    retryView.setText(R.string.str_retry_loading);
                    listener.onClick(v);
                }
            }
        });
        return rootView;
    }

    /**
     * 加载异常,,重新加载.
     * @param activity
     * @param shouldCoverView
     * @param layoutId
     * @param listener
     * @return
     */
    public static View errorView(BaseActivity activity, RecyclerView shouldCoverView, @LayoutRes int layoutId, final View.OnClickListener listener) {
        // The custom layout must contain a TextView with id tv_retry. The click behaviour matches
        // the other overload.
        View rootView = activity.getLayoutInflater().inflate(layoutId, ((ViewGroup) shouldCoverView.getParent()), false);
        AutoUtils.auto(rootView);
        final TextView retryView = (TextView) rootView.findViewById(R.id.tv_retry);
        retryView.setText(R.string.str_retry);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    retryView.setEnabled(false);
                    retryView.setText(R.string.str_retry_loading);
                    listener.onClick(v);
                }
            }

        });
        return rootView;
    }
}
