// Stand-in for ultra-ptr (with load-more): a layout that pulls a header down from above its content to refresh and a footer up from below it to load more.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrFrameLayout extends ViewGroup {

    public final static byte PTR_STATUS_INIT = 1;
    public final static byte PTR_STATUS_PREPARE = 2;
    public final static byte PTR_STATUS_LOADING = 3;
    public final static byte PTR_STATUS_COMPLETE = 4;

    /** A drag moves the header or footer by its distance divided by this. */
    private static final float RESISTANCE = 1.7f;
    private static final int DURATION_TO_SETTLE = 200;

    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private final PtrIndicator indicator = new PtrIndicator();
    private final ScrollChecker scrollChecker = new ScrollChecker();
    private final int touchSlop;

    private View header;
    private View content;
    private View footer;
    private PtrHandler ptrHandler;
    private byte status = PTR_STATUS_INIT;
    /** Positive: the header is pulled out by this much; negative: the footer is. */
    private int offsetY;
    private boolean loadingFromBottom;
    /**
     * The library's default for closing the header after a refresh is 1000 ms, while this stub
     * uses the same 200 ms as every other settle.
     */
    private int durationToCloseHeader = DURATION_TO_SETTLE;
    private boolean disableWhenHorizontalMove;

    private boolean underTouch;
    private boolean dragging;
    private boolean horizontalMove;
    private float downX;
    private float downY;
    private float lastY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // In layouts the only child is the content; header and footer are set in code.
        if (content == null && child != header && child != footer) {
            content = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) {
            content = null;
        }
    }

    public void setHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View view) {
        if (footer != null) {
            removeView(footer);
        }
        footer = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (!uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void setDurationToCloseHeader(int duration) {
        durationToCloseHeader = duration;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    /** Refresh starts only when a pull is released past the offset, never during the pull. */
    public boolean isPullToRefresh() {
        // This is fixed at false and has no setter, while the library's setPullToRefresh(true)
        // starts loading as soon as a pull passes the offset.
        return false;
    }

    /** Height the header (or, while the footer is out, the footer) must be pulled to start loading. */
    public int getOffsetToRefresh() {
        View view = offsetY < 0 ? footer : header;
        // The library's default needs 1.2 times the header height; this stub needs exactly the
        // measured height of the header or footer.
        return view == null ? 0 : view.getMeasuredHeight();
    }

    /** Starts a pull-down refresh without touch and shows the header. */
    public void autoRefresh() {
        if (status != PTR_STATUS_INIT || ptrHandler == null) {
            return;
        }
        status = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshPrepare(this);
        }
        startLoading(false);
        if (status == PTR_STATUS_LOADING) {
            settleTo(keepPosition(), DURATION_TO_SETTLE);
        }
    }

    /** Ends the refresh or load in progress and hides the header or footer again. */
    public void refreshComplete() {
        // The library can hold the header for a minimum loading time before closing it, while this
        // stub starts closing at once.
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        status = PTR_STATUS_COMPLETE;
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshComplete(this, !loadingFromBottom);
        }
        settleTo(0, durationToCloseHeader);
    }

    private void startLoading(boolean fromBottom) {
        loadingFromBottom = fromBottom;
        status = PTR_STATUS_LOADING;
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshBegin(this);
        }
        if (fromBottom) {
            ((PtrDefaultHandler2) ptrHandler).onLoadMoreBegin(this);
        } else {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private int keepPosition() {
        if (loadingFromBottom) {
            return footer == null ? 0 : -footer.getMeasuredHeight();
        }
        return header == null ? 0 : header.getMeasuredHeight();
    }

    private boolean canLoadMore() {
        return footer != null && ptrHandler instanceof PtrDefaultHandler2
                && ((PtrDefaultHandler2) ptrHandler).checkCanDoLoadMore(this, content, footer);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || content == null || ptrHandler == null) {
            return super.dispatchTouchEvent(e);
        }
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scrollChecker.abort();
                underTouch = true;
                dragging = false;
                horizontalMove = false;
                downX = x;
                downY = y;
                lastY = y;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                lastY = y;
                if (horizontalMove || status == PTR_STATUS_LOADING) {
                    return super.dispatchTouchEvent(e);
                }
                if (!dragging) {
                    float absX = Math.abs(x - downX);
                    float absY = Math.abs(y - downY);
                    if (disableWhenHorizontalMove && absX > touchSlop && absX > absY) {
                        horizontalMove = true;
                        return super.dispatchTouchEvent(e);
                    }
                    if (absY <= touchSlop && offsetY == 0) {
                        return super.dispatchTouchEvent(e);
                    }
                }
                int target = offsetY + Math.round(dy / RESISTANCE);
                if (offsetY > 0 || (offsetY == 0 && dy > 0 && header != null
                        && ptrHandler.checkCanDoRefresh(this, content, header))) {
                    target = Math.min(Math.max(target, 0), getHeight());
                } else if (offsetY < 0 || (offsetY == 0 && dy < 0 && canLoadMore())) {
                    target = Math.max(Math.min(target, 0), -getHeight());
                } else {
                    return super.dispatchTouchEvent(e);
                }
                if (!dragging) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    sendToChildren(e, MotionEvent.ACTION_CANCEL);
                }
                movePos(target);
                if (offsetY == 0) {
                    // Back at rest under the finger: the content takes the gesture again.
                    dragging = false;
                    sendToChildren(e, MotionEvent.ACTION_DOWN);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                underTouch = false;
                boolean wasDragging = dragging;
                dragging = false;
                if (offsetY != 0 || status == PTR_STATUS_LOADING) {
                    onRelease();
                }
                return wasDragging || super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    private void sendToChildren(MotionEvent e, int action) {
        MotionEvent copy = MotionEvent.obtain(e);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    private void onRelease() {
        int offsetToRefresh = getOffsetToRefresh();
        if (status == PTR_STATUS_PREPARE && offsetToRefresh > 0 && Math.abs(offsetY) >= offsetToRefresh) {
            startLoading(offsetY < 0);
        }
        settleTo(status == PTR_STATUS_LOADING ? keepPosition() : 0, DURATION_TO_SETTLE);
    }

    /** Moves header, content and footer so that the header (positive) or footer (negative) shows by pos. */
    private void movePos(int pos) {
        if (pos == offsetY) {
            return;
        }
        if (offsetY == 0 && status == PTR_STATUS_INIT) {
            status = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : uiHandlers) {
                handler.onUIRefreshPrepare(this);
            }
        }
        int delta = pos - offsetY;
        offsetY = pos;
        indicator.setCurrentPos(Math.abs(pos));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIPositionChange(this, underTouch, status, indicator);
        }
        tryToNotifyReset();
    }

    private void tryToNotifyReset() {
        if (offsetY == 0 && (status == PTR_STATUS_PREPARE || status == PTR_STATUS_COMPLETE)) {
            status = PTR_STATUS_INIT;
            for (PtrUIHandler handler : uiHandlers) {
                handler.onUIReset(this);
            }
        }
    }

    private void settleTo(int to, int duration) {
        scrollChecker.abort();
        if (duration <= 0 || to == offsetY) {
            movePos(to);
            tryToNotifyReset();
        } else {
            scrollChecker.start(to, duration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollChecker.finish();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            if (child == content) {
                height = child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offsetY;
        int bottom = top + (content != null ? content.getMeasuredHeight() : b - t - getPaddingTop() - getPaddingBottom());
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), bottom);
        }
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (footer != null) {
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
        // A refresh started before the first layout shows its header once the header has a height.
        if (status == PTR_STATUS_LOADING && offsetY == 0 && !underTouch && !scrollChecker.running) {
            settleTo(keepPosition(), DURATION_TO_SETTLE);
        }
    }

    /** Eases the offset to a target over a duration, one step per frame. */
    private class ScrollChecker implements Runnable {
        private int from;
        private int to;
        private long startTime;
        private int duration;
        private boolean running;

        void start(int to, int duration) {
            this.from = offsetY;
            this.to = to;
            this.duration = duration;
            startTime = SystemClock.uptimeMillis();
            running = true;
            postDelayed(this, 16);
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
            float eased = 1f - (1f - t) * (1f - t);
            movePos(from + Math.round((to - from) * eased));
            if (t < 1f) {
                postDelayed(this, 16);
            } else {
                running = false;
                tryToNotifyReset();
            }
        }

        void abort() {
            running = false;
            removeCallbacks(this);
        }

        /** Jumps to the target at once, so a detached frame is not left half-way. */
        void finish() {
            if (running) {
                abort();
                movePos(to);
                tryToNotifyReset();
            }
        }
    }
}
