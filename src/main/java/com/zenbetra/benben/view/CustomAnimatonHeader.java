/*
 * Pull-to-refresh header that PtrFrameLayout drives through the PtrUIHandler callbacks. It
 * inflates a windmill image and a title, then changes the title text and starts or stops the
 * windmill's frame animation as the frame moves through reset, prepare, refreshing and complete.
 * Position callbacks change the title only when a touch drag in the prepare state crosses the
 * refresh offset.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetra.benben.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CustomAnimatonHeader extends FrameLayout implements PtrUIHandler {

    private LayoutInflater inflater;
    private ViewGroup container;
    private ImageView windmillView;
    private TextView titleText;
    private AnimationDrawable windmillAnimation;

    public CustomAnimatonHeader(Context context) {
        this(context, null);
    }

    public CustomAnimatonHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAnimatonHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout to this header and returns this header
        // itself, so the lookups through container search the inflated children.
        container = (ViewGroup) inflater.inflate(R.layout.layout_custom_header, this, true);
        windmillView = (ImageView) container.findViewById(R.id.iv_windmill);
        titleText = (TextView) container.findViewById(R.id.tv_head_title);
        // The iv_windmill background must be an AnimationDrawable, or this cast throws during
        // construction; every callback below shares this one instance.
        windmillAnimation = (AnimationDrawable) windmillView.getBackground();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        titleText.setText("下拉刷新");
        // Start and stop are posted to the image's message queue, so they run on the UI thread
        // after the current callback returns rather than inside it.
        windmillView.post(new Runnable() {
            @Override
            public void run() {
                windmillAnimation.stop();
            }
        });
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        titleText.setText("下拉刷新");
        windmillView.post(new Runnable() {
            @Override
            public void run() {
                windmillAnimation.start();
            }
        });
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        titleText.setText("正在刷新");
        windmillView.post(new Runnable() {
            @Override
            public void run() {
                windmillAnimation.start();
            }
        });
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean isSuccessed) {
        titleText.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean inTouch, byte status, PtrIndicator indicator) {
        if (inTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            invalidate();
        }
        // The title changes only on the move that crosses the offset. With an offset of 100,
        // moving from 95 to 105 shows the release prompt, and moving from 100 to 99 shows the pull
        // prompt. Landing exactly on 100 from below changes nothing until the next move goes past
        // it.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = indicator.getCurrentPosY();
        final int lastPos = indicator.getLastPosY();

        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (inTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                titleText.setText("下拉刷新");
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (inTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                titleText.setText("松开刷新");
            }
        }
    }
}
