/*
 * Pull-to-refresh header for the cube PtrFrameLayout that shows a title line and a windmill frame
 * animation. The frame calls the PtrUIHandler methods as a pull proceeds: prepare and begin start
 * the animation, and reset stops it. Complete only changes the title, so the windmill keeps
 * turning until the next reset. The title also switches between the two pull prompts as the pull
 * crosses the refresh offset.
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

public class CustomAnimationHeader extends FrameLayout implements PtrUIHandler {
  private LayoutInflater inflater;
  private ViewGroup container;
  private ImageView windmillView;
  private TextView titleView;
  private AnimationDrawable animation;

  public CustomAnimationHeader(Context context) {
    this(context, null);
  }

  public CustomAnimationHeader(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomAnimationHeader(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    inflater = LayoutInflater.from(context);
    container = (ViewGroup) inflater.inflate(R.layout.layout_custom_header, this, true);
    windmillView = (ImageView) container.findViewById(R.id.iv_windmill);
    titleView = (TextView) container.findViewById(R.id.tv_head_title);
    // The windmill's background in the layout must be an AnimationDrawable, otherwise this cast
    // throws.
    animation = (AnimationDrawable) windmillView.getBackground();
  }

  @Override
  public void onUIReset(PtrFrameLayout frame) {
    titleView.setText("下拉刷新");

    // Start and stop are posted to the view, so they run later from its message queue rather than
    // inside the callback.
    windmillView.post(new Runnable() {
      @Override
      public void run() {
        animation.stop();
      }
    });
  }

  @Override
  public void onUIRefreshPrepare(PtrFrameLayout frame) {
    titleView.setText("下拉刷新");
    windmillView.post(new Runnable() {
      @Override
      public void run() {
        animation.start();

      }
    });
  }

  @Override
  public void onUIRefreshBegin(PtrFrameLayout frame) {
    titleView.setText("正在刷新");
    windmillView.post(new Runnable() {
      @Override
      public void run() {
        animation.start();
      }
    });
  }

  @Override
  public void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeaderShown) {
    titleView.setText("刷新完成");
  }

  @Override
  public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    if (isUnderTouch && status == 2) {
      invalidate();
    }

    final int mOffsetToRefresh = frame.getOffsetToRefresh();
    final int currentPos = ptrIndicator.getCurrentPosY();
    final int lastPos = ptrIndicator.getLastPosY();

    // Reacts only when the pull crosses the offset. E.g. offset 100, last 105 and current 95 go
    // back to the pull prompt, while last 95 and current 105 show the release prompt. Both need a
    // touch with status 2.
    if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
      if (isUnderTouch && status == 2) {
        titleView.setText("下拉刷新");
      }
    } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
      if (isUnderTouch && status == 2) {
        titleView.setText("松开刷新");
      }
    }
  }
}
