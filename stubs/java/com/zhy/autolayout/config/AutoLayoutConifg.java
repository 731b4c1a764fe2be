// Stand-in for AutoLayout: holds the design size (a constant 750x1334 px design, since the app names no design_width/design_height) and the screen size views are scaled to.
package com.zhy.autolayout.config;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AutoLayoutConifg {

    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    private final int designWidth = 750;
    private final int designHeight = 1334;
    private boolean useDeviceSize;

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /** Scale to the whole display height; otherwise the status bar height is left out. */
    public AutoLayoutConifg useDeviceSize() {
        useDeviceSize = true;
        return this;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public int getDesignHeight() {
        return designHeight;
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        Resources res = Resources.getSystem();
        DisplayMetrics metrics = res.getDisplayMetrics();
        if (useDeviceSize) {
            return metrics.heightPixels;
        }
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return metrics.heightPixels - (id > 0 ? res.getDimensionPixelSize(id) : 0);
    }
}
