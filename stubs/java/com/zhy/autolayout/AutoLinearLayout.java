// Stand-in for AutoLayout: a LinearLayout whose children from XML are scaled to the screen by AutoUtils before they are first measured.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zhy.autolayout.utils.AutoUtils;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new InflatedParams(getContext(), attrs);
    }

    /** Children added in code keep their sizes; only inflated ones hold design sizes. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getLayoutParams() instanceof InflatedParams) {
                AutoUtils.auto(getChildAt(i));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static class InflatedParams extends LinearLayout.LayoutParams {
        InflatedParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
