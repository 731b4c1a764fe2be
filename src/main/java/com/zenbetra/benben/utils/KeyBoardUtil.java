/*
 * Soft-keyboard helpers: show or hide the keyboard for an EditText, keep an anchor view above it
 * by scrolling a container, and estimate its height.
 */
package com.zenbetra.benben.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {

    private KeyBoardUtil() {
    }

    public static void showKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from editText, so the EditText must be attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void bindKeyboardScroll(final View scrollView, final View anchorView) {
        // Runs on every layout pass, so the scroll follows the keyboard opening, closing or any
        // relayout.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                scrollView.getWindowVisibleDisplayFrame(r); // 可见区域
                int screenHeight = scrollView.getRootView().getHeight(); // 根视图的高度

                int heightDiffer = screenHeight - r.bottom; // 计算键盘高度
                // A gap of more than 10 pixels below the visible frame counts as an open keyboard.
                if (heightDiffer > 10) {
                    int[] location = new int[2];
                    anchorView.getLocationInWindow(location);
                    // Aims a point three anchor heights below the anchor's top at the visible
                    // bottom: top 1200, height 100, scrollY 0 and visible bottom 1000 give 1500 -
                    // 1000 = 500.
                    int anchorEnd = location[1] + anchorView.getHeight() * 3;
                    int scrollOffset = anchorEnd + scrollView.getScrollY() - r.bottom;
                    scrollView.scrollTo(0, scrollOffset);
                } else {
                    scrollView.scrollTo(0, 0);
                }
            }
        });
    }

    // 取屏幕高度的四分之一作为估算值
    public static int getKeyboardHeightEstimate(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        int height = wm.getDefaultDisplay().getHeight();
        // Integer division: a 1920-pixel display gives 480.
        return height / 4;
    }
}
