// Stand-in for ultra-ptr (with load-more): a refresh header that draws an arc growing with the pull and spinning while loading.
package in.srain.cube.views.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Unlike ultra-ptr's MaterialHeader, which paints a Material progress drawable whose colours
 * setColorSchemeColors sets, this stub draws a single arc in one fixed colour. The arc grows with
 * the pull, and while loading it turns 10 degrees every 16 ms until a reset, a completed refresh
 * or detaching from the window stops it.
 */
public class MaterialHeader extends View implements PtrUIHandler {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int size;
    private float percent;
    private float rotation;
    private boolean spinning;

    private final Runnable spin = new Runnable() {
        @Override
        public void run() {
            rotation = (rotation + 10) % 360;
            invalidate();
            if (spinning) {
                postDelayed(this, 16);
            }
        }
    };

    public MaterialHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        size = (int) (40 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * density);
        paint.setColor(0xFF3F51B5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getPaddingTop() + size + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getPaddingTop() + size / 2f;
        float radius = size / 2f - paint.getStrokeWidth();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        canvas.drawArc(oval, -90, spinning ? 270 : 300 * percent, false, paint);
        canvas.restore();
    }

    private void stopSpinning() {
        spinning = false;
        removeCallbacks(spin);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpinning();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        stopSpinning();
        percent = 0;
        rotation = 0;
        invalidate();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        percent = 1;
        stopSpinning();
        spinning = true;
        post(spin);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeader) {
        stopSpinning();
        invalidate();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        if (spinning) {
            return;
        }
        int offset = frame.getOffsetToRefresh();
        percent = offset > 0 ? Math.min(1f, indicator.getCurrentPosY() / (float) offset) : 0;
        rotation = 180 * percent;
        invalidate();
    }
}
