/*
 * Static RecyclerView helpers: scroll-edge checks, turning off item animations, and jumping to a
 * position in a linear layout.
 */
package com.zenbetra.benben.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

/**
 * Description: RecyclerView工具类
 */

public class RecyclerViewUtil {
    private RecyclerViewUtil() {
    }

    /**
     * 判断列表 是否滑动到顶部
     *
     * @param view
     * @return
     */
    public static boolean isAtTop(RecyclerView view) {
        // A list that cannot scroll at all counts as both at top and at bottom; null gives false.
        return null != view && !view.canScrollVertically(-1);
    }

    /**
     * 判断是否滑动到底部
     *
     * @param view
     * @return
     */
    public static boolean isAtBottom(RecyclerView view) {
        return null != view && !view.canScrollVertically(1);
    }

    /**
     * RecyclerView开启允许更改后, add/remove added/removed item 时 影响其他子项的闪问题
     *
     * @param recyclerView
     */
    public static void disableItemAnimations(RecyclerView recyclerView){
        if (recyclerView==null) return;
        // Zero durations plus disabled change animations stop the cross-fade on item changes. The
        // cast below requires a SimpleItemAnimator, which the default animator is.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * 将 recyclerView 定位到 position位置
     * @param recyclerView
     * @param position
     */
    public static void scrollToPositionFromEnd(RecyclerView recyclerView, int position) {
        // Layout managers other than LinearLayoutManager or its subclasses are left untouched.
        // Offset 0 aligns the item with the start edge, and stack-from-end then fills from the
        // bottom.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position,0);
            layoutManager.setStackFromEnd(true);
        }
    }
}
