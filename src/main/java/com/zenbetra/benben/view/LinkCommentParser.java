/*
 * Fits comment text to at most five lines and reports the height it needs. convert lays the text
 * out with a StaticLayout at the TextView's inner width. When the layout has more than five lines,
 * it cuts the fifth line short and ends it with the ellipsis-plus-label suffix, coloring only the
 * label. It then sets the result on the TextView and returns the kept lines' heights plus top and
 * bottom padding. The width comes from getMeasuredWidth, so the view must already be measured when
 * convert runs.
 */
package com.zenbetra.benben.view;

import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.pelroza.android.mentions.text.listener.LineParseConverter;

public class LinkCommentParser implements LineParseConverter {
    private final int maxLines = 5;//多于五行部分显示为省略号
    private int color;

    public LinkCommentParser(int color) {
        this.color = color;
    }

    @Override
    public int convert(String content, TextView textView) {
        // The 1.0 spacing multiplier and the view's own extra line spacing are passed so that this
        // layout breaks lines and sizes them as the TextView will draw them.
        StaticLayout staticLayout = new StaticLayout(content, textView.getPaint(), textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.0F, textView.getLineSpacingExtra(), false);
        SpannableStringBuilder lineSpan;
        int lineCount = staticLayout.getLineCount();
        if (lineCount > maxLines) {
            float maxLength = textView.getPaint().measureText("…【全文】");
            int maxLineEnd = staticLayout.getLineEnd(maxLines - 1);
            String maxLine = content.substring(staticLayout.getLineStart(maxLines - 1), maxLineEnd);
            int endPosition = 0;
            // Walks back from the end of the fifth line until the tail is at least as wide as the
            // suffix. For example, if the suffix measures 40px and the last three characters
            // measure 42px, endPosition lands three characters before the end. If no tail is wide
            // enough, endPosition stays 0 and the suffix replaces the whole fifth line.
            for (int i = maxLine.length() - 1; i >= 0; i--) {
                String subStr = maxLine.substring(i, maxLine.length());
                if (textView.getPaint().measureText(subStr) >= maxLength) {
                    endPosition = i;
                    break;
                }
            }
            maxLine = maxLine.substring(0, endPosition) + "…【全文】";
            content = content.substring(0, staticLayout.getLineStart(maxLines - 1)) + maxLine;
            lineSpan = new SpannableStringBuilder(content);
            ForegroundColorSpan clickSpan = new ForegroundColorSpan(color);
            // The span covers only the last four characters, the bracketed label, so the ellipsis
            // before it keeps the normal text color.
            lineSpan.setSpan(clickSpan, content.length() - "【全文】".length(), content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            lineCount = maxLines;
        } else {
            lineSpan = new SpannableStringBuilder(content);
        }

        textView.setText(lineSpan);

        int totalHeight = 0;
        // Heights are read from the layout of the untruncated text, limited to the first lineCount
        // lines; the shortened text is not laid out again.
        for (int i = 0; i < lineCount; i++) {
            Rect lineBounds = new Rect();
            staticLayout.getLineBounds(i, lineBounds);
            totalHeight += lineBounds.height();
        }
        return totalHeight + textView.getPaddingTop() + textView.getPaddingBottom();
    }
}
