/*
 * Colors each @mention in a text, puts the result into the given TextView and measures the height
 * that text takes at the view's current measured width.
 */
package com.zenbetra.benben.view;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.pelroza.android.mentions.text.listener.LineParseConverter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the whole content with every @mention in the given color. Returns the height in pixels
 * of all lines at the view's inner width, plus vertical padding.
 */
public class MentionColorConverter implements LineParseConverter {
    private static final Pattern MENTION_PATTERN = Pattern.compile("@[0-9a-zA-Z_\\-\\u4e00-\\u9fa5]+");
    private final int color;

    public MentionColorConverter(int color) {
        this.color = color;
    }

    @Override
    public int convert(String content, TextView textView) {
        SpannableStringBuilder lineSpan = new SpannableStringBuilder(content);
        Matcher matcher = MENTION_PATTERN.matcher(content);
        while (matcher.find()) {
            lineSpan.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(lineSpan);
        // Needs the view to be measured already; e.g. three lines of 40 pixels with 10 pixels of
        // padding top and bottom return 140.
        StaticLayout staticLayout = new StaticLayout(lineSpan, textView.getPaint(), textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), false);
        return staticLayout.getHeight() + textView.getPaddingTop() + textView.getPaddingBottom();
    }
}
