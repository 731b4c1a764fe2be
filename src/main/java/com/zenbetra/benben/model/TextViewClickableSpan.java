/*
 * Clickable text span that draws its text in a fixed color without underline and, on click, passes
 * its stored link string to an OnKeyWordsCallback.
 */
package com.zenbetra.benben.model;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 带击牌点击事件的 TextView 响应点击事件
 */

public class TextViewClickableSpan extends ClickableSpan {

    private final OnKeyWordsCallback mOnKeyWordsCallback;
    private final int color;
    private final String link;

    public TextViewClickableSpan(OnKeyWordsCallback onKeyWordsCallback, int color, String link) {
        // The callback is read once here; a null callback leaves clicks doing nothing.
        mOnKeyWordsCallback = (OnKeyWordsCallback) new WeakReference(onKeyWordsCallback).get();
        this.color = color;
        this.link = link;
    }

    @Override
    public void onClick(View widget) {
        if (mOnKeyWordsCallback != null) {
            mOnKeyWordsCallback.onKeyWordsClick(link);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the default link styling so only the color marks the span.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    public interface OnKeyWordsCallback {
        void onKeyWordsClick(String link);
    }
}
