/*
 * Forwards every Glide Target callback to a wrapped target and skips the call when that target is
 * null. Subclasses can override single callbacks and reach the wrapped target through the
 * protected field. The only state of its own is the request: setRequest stores it here before
 * forwarding, and getRequest answers from that copy rather than from the wrapped target.
 */
package com.lzy.ninegrid.preview;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

/**
 * 纯代理，把所有调用转发给被包装的 Target
 */
public class WrappingTarget<Z> implements Target<Z> {
    protected final Target<Z> target;
    /**
     * Kept locally so getRequest returns the last value given to setRequest even when target is
     * null.
     */
    private Request request;

    public WrappingTarget(Target<Z> target) {
        this.target = target;
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        if (null != target) {
            target.getSize(cb);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (null != target) {
            target.onLoadStarted(placeholder);
        }
    }


    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if (null != target) {
            target.onLoadFailed(e, errorDrawable);
        }
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        if (null != target) {
            target.onResourceReady(resource, glideAnimation);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (null != target) {
            target.onLoadCleared(placeholder);
        }
    }


    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void setRequest(Request request) {
        this.request = request;
        if (null != target) {
            target.setRequest(request);
        }
    }

    @Override
    public void onStart() {
        if (null != target) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        if (null != target) {
            target.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (null != target) {
            target.onDestroy();
        }
    }
}
