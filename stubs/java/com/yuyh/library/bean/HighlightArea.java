// Stand-in for EasyGuide: a view that the guide overlay leaves uncovered, as a circle (shape 0) or a rectangle.
package com.yuyh.library.bean;

import android.graphics.RectF;
import android.view.View;

public class HighlightArea {
    protected View mHightlightView;
    protected int mShape;

    public HighlightArea(View view, int shape) {
        mHightlightView = view;
        mShape = shape;
    }

    /**
     * The view's bounds in screen coordinates.
     */
    public RectF getRectF() {
        int[] location = new int[2];
        mHightlightView.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + mHightlightView.getWidth(),
                location[1] + mHightlightView.getHeight());
    }

    public boolean isCircle() {
        return mShape == 0;
    }
}
