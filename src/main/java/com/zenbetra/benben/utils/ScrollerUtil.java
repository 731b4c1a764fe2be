package com.zenbetra.benben.utils;

import android.widget.ScrollView;

/**
 * Description: 辅助Scrollview 的工具类
 */

public class ScrollerUtil {
    private ScrollerUtil() {
    }

    /**
     * 使 ScrollView 到顶部
     *
     * @param scrollView the scrollView
     */
    public static void scrollToTop(final ScrollView scrollView) {
        // Posted so the scroll runs after pending layout, when the child's new height is known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * 使 ScrollView 到底部
     *
     * @param scrollView the scrollView
     */
    public static void scrollToBottom(final ScrollView scrollView) {
        // Posted for the same reason as scrollToTop, so newly added content is measured before
        // scrolling.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }
}
