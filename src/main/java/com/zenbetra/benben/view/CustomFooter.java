/*
 * Load-more footer for the cube PtrFrameLayout, built from the classic footer layout: a rotating
 * arrow, a title, a last-update line and a progress view. The frame drives it through the
 * PtrUIHandler callbacks. Prepare shows the arrow and pull prompt, and position changes flip the
 * arrow and swap prompts at the refresh offset. Begin shows progress, complete shows the finished
 * text, and reset hides arrow and progress. Once setLoadingAllComplete(true) is called, the state
 * callbacks and prompts show the all-loaded text instead, with arrow, progress and last-update
 * line hidden. A Paging object created in initView backs isAllLoaded and can be replaced by
 * callers.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.model.Paging;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CustomFooter extends FrameLayout implements PtrUIHandler {
  /**
   * Both are built in initAnimations with the pivot at the arrow's centre and fillAfter set, so
   * the arrow stays turned after the 150 ms rotation.
   */
  protected RotateAnimation flipUpAnimation;
  protected RotateAnimation flipDownAnimation;
  private TextView lastUpdateView;
  protected TextView titleView;
  /**
   * The updater's start returns early while this is empty.
   */
  private String lastUpdateKey;
  private long lastUpdateTime;
  private LastUpdateTimeUpdater updater;
  private View progressView;
  private View rotateView;
  private int animDuration;
  private boolean isPulling;
  /**
   * When true, the state callbacks show the all-loaded text instead of their own views. It changes
   * only through setLoadingAllComplete.
   */
  private boolean loadingAllComplete;

  private Paging paging;

  public Paging getPaging() {
    return paging;
  }

  public void setPaging(Paging paging) {
    this.paging = paging;
  }

  public void setLoadingAllComplete(boolean loadingAllComplete) {
    this.loadingAllComplete = loadingAllComplete;
  }

  public CustomFooter(Context context) {
    super(context);
    // Each constructor sets the same defaults before initView, because initAnimations reads
    // animDuration.
    this.animDuration = 150;
    this.lastUpdateTime = -1L;
    this.updater = new LastUpdateTimeUpdater();
    this.initView((AttributeSet) null);
  }

  public CustomFooter(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.animDuration = 150;
    this.lastUpdateTime = -1L;
    this.updater = new LastUpdateTimeUpdater();
    this.initView(attrs);
  }

  public CustomFooter(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.animDuration = 150;
    this.lastUpdateTime = -1L;
    this.updater = new LastUpdateTimeUpdater();
    this.initView(attrs);
  }

  protected boolean isAllLoaded() {
    // True when curPage is at least pageCount, e.g. curPage 3 and pageCount 3 give 4 > 3, true,
    // while curPage 2 gives false.
    return paging.curPage + 1 > paging.pageCount;
  }

  protected void initView(AttributeSet attrs) {
    // Animations are built first so they exist before any callback. Paging is created before
    // resetViews, which hides arrow and progress and leaves the title as the layout sets it.
    this.initAnimations();
    View header = LayoutInflater.from(this.getContext()).inflate(R.layout.cube_ptr_classic_default_footer, this);
    this.rotateView = header.findViewById(R.id.ptr_classic_header_rotate_view);
    this.titleView = (TextView)header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
    this.lastUpdateView = (TextView)header.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
    this.progressView = header.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
    paging = new Paging();
    this.resetViews();
  }

  private void showLoadingAllComplete() {
    rotateView.setVisibility(View.GONE);
    titleView.setText(R.string.str_loading_all_complete);
    titleView.setVisibility(View.VISIBLE);
    lastUpdateView.setVisibility(View.GONE);
    progressView.setVisibility(View.GONE);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stopping removes the pending repost, so no callback stays queued for a detached view.
    if(this.updater != null) {
      this.updater.stop();
    }

  }

  protected void initAnimations() {
    // Pivot type 1 is relative to the view itself, so 0.5 puts the pivot at the centre. flipUp
    // turns from 0 to -180 degrees, and flipDown turns back.
    this.flipUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
    this.flipUpAnimation.setInterpolator(new LinearInterpolator());
    this.flipUpAnimation.setDuration((long)this.animDuration);
    this.flipUpAnimation.setFillAfter(true);
    this.flipDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
    this.flipDownAnimation.setInterpolator(new LinearInterpolator());
    this.flipDownAnimation.setDuration((long)this.animDuration);
    this.flipDownAnimation.setFillAfter(true);
  }

  private void resetViews() {
    this.hideArrow();
    this.progressView.setVisibility(GONE);
  }

  private void hideArrow() {
    // Clearing first drops the fillAfter rotation, so a later show starts with the arrow unturned.
    this.rotateView.clearAnimation();
    this.rotateView.setVisibility(GONE);
  }

  @Override
  public void onUIReset(PtrFrameLayout frame) {
    if (loadingAllComplete) {
      showLoadingAllComplete();
    } else {
      this.resetViews();
      this.isPulling = true;
    }
  }

  @Override
  public void onUIRefreshPrepare(PtrFrameLayout frame) {
    if (loadingAllComplete) {
      showLoadingAllComplete();
    } else {
      this.isPulling = true;
      // Starts the once-a-second repost, but only when a last-update key is set.
      this.updater.start();
      this.progressView.setVisibility(GONE);
      this.rotateView.setVisibility(VISIBLE);
      this.titleView.setVisibility(VISIBLE);
      // isPullToRefresh chooses between the two pull-up texts. In that mode showReleaseToLoad
      // never sets the release text.
      if (frame.isPullToRefresh()) {
        this.titleView.setText(this.getResources().getString(R.string.cube_ptr_pull_up_to_load));
      } else {
        this.titleView.setText(this.getResources().getString(R.string.cube_ptr_pull_up));
      }
    }
  }

  @Override
  public void onUIRefreshBegin(PtrFrameLayout frame) {
    if (loadingAllComplete) {
      showLoadingAllComplete();
    } else {
      this.isPulling = false;
      this.hideArrow();
      this.progressView.setVisibility(VISIBLE);
      this.titleView.setVisibility(VISIBLE);
      this.titleView.setText(R.string.cube_ptr_loading);
      // Stopped once loading begins and started again on the next prepare.
      this.updater.stop();
    }
  }

  @Override
  public void onUIRefreshComplete(PtrFrameLayout frame, boolean isSuccessHeader) {
    // A true flag makes this a no-op, leaving the loading text and progress view as they were.
    if (isSuccessHeader) {
      return;
    }
    if (loadingAllComplete) {
      showLoadingAllComplete();
    } else {
      this.hideArrow();
      this.progressView.setVisibility(GONE);
      this.titleView.setVisibility(VISIBLE);
      this.titleView.setText(this.getResources().getString(R.string.cube_ptr_load_complete));
    }
  }

  @Override
  public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator mPtrIndicator) {
    final int mOffsetToRefresh = frame.getOffsetToRefresh();
    final int currentPos = mPtrIndicator.getCurrentPosY();
    final int lastPos = mPtrIndicator.getLastPosY();

    // Uses the same crossing test as the header. With offset 100, last 105 and current 95, the
    // arrow flips down and the pull prompt returns. Last 95 and current 105 flip it up and show
    // the release prompt. Both cases need a touch with status 2.
    if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
      if (isUnderTouch && status == 2) {
        this.showPullUpTip(frame);
        if (this.rotateView != null) {
          this.rotateView.clearAnimation();
          this.rotateView.startAnimation(this.flipDownAnimation);
        }
      }
    } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh && isUnderTouch && status == 2) {
      this.showReleaseToLoad(frame);
      if (this.rotateView != null) {
        this.rotateView.clearAnimation();
        this.rotateView.startAnimation(this.flipUpAnimation);
      }
    }

  }

  private void showReleaseToLoad(PtrFrameLayout frame) {
    if (loadingAllComplete) {
      showLoadingAllComplete();
    } else {
      if (!frame.isPullToRefresh()) {
        this.titleView.setVisibility(VISIBLE);
        this.titleView.setText(R.string.cube_ptr_release_to_load);
      }
    }
  }

  private void showPullUpTip(PtrFrameLayout frame) {
    if (loadingAllComplete) {
      showLoadingAllComplete();
    } else {
      this.titleView.setVisibility(VISIBLE);
      if (frame.isPullToRefresh()) {
        this.titleView.setText(this.getResources().getString(R.string.cube_ptr_pull_up_to_load));
      } else {
        this.titleView.setText(this.getResources().getString(R.string.cube_ptr_pull_up));
      }
    }
  }

  /**
   * Reposts itself every 1000 ms while running. start runs it once to queue the first repost, and
   * stop clears the flag and removes any queued repost.
   */
  private class LastUpdateTimeUpdater implements Runnable {
    private boolean running;

    private LastUpdateTimeUpdater() {
      this.running = false;
    }

    private void start() {
      if (TextUtils.isEmpty(CustomFooter.this.lastUpdateKey)) {
        return;
      }
      this.running = true;
      this.run();
    }

    private void stop() {
      this.running = false;
      CustomFooter.this.removeCallbacks(this);
    }

    @Override
    public void run() {
      if (this.running) {
        CustomFooter.this.postDelayed(this, 1000L);
      }
    }
  }
}
