/*
 * Marks a view for a guide overlay with a square whose side is the view's larger dimension,
 * centred on the view's position on screen. offX and offY return a point a scaled 10 units left of
 * and below that square.
 */
package com.zenbetra.benben.model;

import android.graphics.RectF;
import android.view.View;

import com.yuyh.library.bean.HighlightArea;
import com.zhy.autolayout.utils.AutoUtils;

public class GuideCircleHighlightArea extends HighlightArea {

    private int max;
    private int x;
    private int y;

    public GuideCircleHighlightArea(View view) {
        super(view, 0);

        // Size and screen position are read only once, here, so the view must already be laid out;
        // a view of zero size gives an empty square.
        max = Math.max(view.getWidth(),view.getHeight());
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);//获取 view 在整个屏幕中的位置
        x = loc[0];//x 为 view 在屏幕中的水平位置（即 x 坐标）
        y = loc[1];//y 为 view 在屏幕中的垂直位置（即 y 坐标）
    }

    public int offX(){
        return (int) getRectF().left- AutoUtils.getPercentHeightSize(10);
    }

    public int offY(){
        return (int) getRectF().bottom+AutoUtils.getPercentHeightSize(10);
    }

    @Override
    public RectF getRectF() {
        RectF rectF = new RectF();
        // A 100×40 view at (0,200) gives max 100, left 0 and top 200-30=170, so the square covers
        // 170 to 270. Integer division drops half a unit when the difference is odd.
        rectF.left = x- Math.abs(mHightlightView.getWidth()-max)/2;
        rectF.top = y- Math.abs(mHightlightView.getHeight()-max)/2;
        rectF.right = rectF.left+max;
        rectF.bottom = rectF.top+max;
        return rectF;
    }
}
