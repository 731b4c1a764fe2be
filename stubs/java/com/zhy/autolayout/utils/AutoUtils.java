// Stand-in for AutoLayout: scales sizes written for the design (750x1334 px) to the screen, once per view (widths and text by width, heights by height).
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class AutoUtils {

    private static final Map<View, Boolean> scaledViews = Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    /**
     * Scales the view and its descendants: layout size, margins, padding and text size. The app's
     * layouts are written in dp/sp of the design at 2x (750 px = 375 dp), so an inflated value is
     * taken as dp and scaled by screen dp / design dp.
     */
    public static void auto(View view) {
        if (view == null) {
            return;
        }
        if (scaledViews.put(view, Boolean.TRUE) == null) {
            autoSize(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                auto(group.getChildAt(i));
            }
        }
    }

    private static void autoSize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = layoutWidth(lp.width);
            }
            if (lp.height > 0) {
                lp.height = layoutHeight(lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = layoutWidth(mlp.leftMargin);
                mlp.rightMargin = layoutWidth(mlp.rightMargin);
                mlp.topMargin = layoutHeight(mlp.topMargin);
                mlp.bottomMargin = layoutHeight(mlp.bottomMargin);
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(layoutWidth(view.getPaddingLeft()), layoutHeight(view.getPaddingTop()),
                layoutWidth(view.getPaddingRight()), layoutHeight(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutWidth((int) text.getTextSize()));
        }
    }

    private static int layoutWidth(int px) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        return scale(px, config.getScreenWidth(), config.getDesignWidth());
    }

    private static int layoutHeight(int px) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        return scale(px, config.getScreenHeight(), config.getDesignHeight());
    }

    /** A non-zero size stays at least 1 px, so hairlines survive a small screen. */
    private static int scale(int px, int screen, int design) {
        if (px == 0) {
            return 0;
        }
        float density = Resources.getSystem().getDisplayMetrics().density;
        int scaled = Math.round(px * 2f * screen / (design * density));
        return scaled == 0 ? (px > 0 ? 1 : -1) : scaled;
    }

    /** A design px value along the width, in screen px: 100 on the 750 design and a 1080 screen gives 144. */
    public static int getPercentWidthSize(int val) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        return (int) ((long) val * config.getScreenWidth() / config.getDesignWidth());
    }

    public static int getPercentHeightSize(int val) {
        AutoLayoutConifg config = AutoLayoutConifg.getInstance();
        return (int) ((long) val * config.getScreenHeight() / config.getDesignHeight());
    }
}
