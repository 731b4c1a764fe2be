/*
 * Does the same fit-and-measure work as the comment parser, with a two-line limit and a bare
 * ellipsis as the suffix. convert lays the text out at the TextView's measured inner width. When
 * the text runs past two lines, it keeps the first line and a trimmed second line. highlight then
 * colors mentions and #tags# in the text that is shown, whether or not it was cut. The returned
 * value is the height of the kept lines plus vertical padding.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkMesasgeParser implements LineParseConverter {
    /**
     * The number of lines kept before truncation starts; a third line is the first to trigger it.
     */
    final int maxLines = 2;
    final int color;

    public LinkMesasgeParser(int color) {
        this.color = color;
    }

    @Override
    public int convert(String content, TextView textView) {
        StaticLayout staticLayout = new StaticLayout(content,
                textView.getPaint(),
                textView.getMeasuredWidth()
                        - textView.getPaddingLeft()
                        - textView.getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL,
                1.0F,
                textView.getLineSpacingExtra(),
                false);
        SpannableStringBuilder lineSpan;
        int lineCount = staticLayout.getLineCount();
        if (lineCount > maxLines) {
            float maxLength = textView.getPaint().measureText("…");
            int maxLineEnd = staticLayout.getLineEnd(maxLines - 1);
            String maxLine = content.substring(staticLayout.getLineStart(maxLines - 1), maxLineEnd);
            int endPosition = 0;
            // Trims the second line from the end until the removed tail is at least as wide as the
            // ellipsis. If nothing in the line is wide enough, endPosition stays 0 and only the
            // ellipsis remains on that line.
            for (int i = maxLine.length() - 1; i >= 0; i--) {
                String subStr = maxLine.substring(i, maxLine.length());
                if (textView.getPaint().measureText(subStr) >= maxLength) {
                    endPosition = i;
                    break;
                }
            }
            maxLine = maxLine.substring(0, endPosition) + "…";
            // For example, a three-line text becomes its full first line followed by the trimmed
            // second line and an ellipsis.
            String currentText = content.substring(0, staticLayout.getLineStart(maxLines - 1)) + maxLine;
            // Highlighting runs after the cut. A mention cut short is colored only over the part
            // still shown, and a tag that loses its closing '#' is not colored.
            lineSpan = highlight(currentText);
            lineCount = maxLines;
        } else {
            lineSpan = highlight(content);
        }

        textView.setText(lineSpan);
        int totalHeight = 0;

        // Line heights come from the untruncated layout, limited to the first lineCount lines.
        for (int i = 0; i < lineCount; i++) {
            Rect lineBounds = new Rect();
            staticLayout.getLineBounds(i, lineBounds);
            totalHeight += lineBounds.height();
        }

        return totalHeight + textView.getPaddingTop() + textView.getPaddingBottom();
    }

    /**
     * Makes two regex passes over the same text and adds one ForegroundColorSpan in the same color
     * for each match. Text with no matches is returned without spans.
     */
    private SpannableStringBuilder highlight(CharSequence currentText) {
        SpannableStringBuilder lineSpan = new SpannableStringBuilder(currentText);

        // Matches '@' followed by ASCII letters, digits, '_', '-', or CJK ideographs U+4E00 to
        // U+9FA5. In "@ab_1, hi", only "@ab_1" is colored.
        Matcher matcher = Pattern.compile("@[0-9a-zA-Z_\\-\\u4e00-\\u9fa5]+").matcher(currentText);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan clickSpan = new ForegroundColorSpan(color);
            lineSpan.setSpan(clickSpan,
                    start,
                    end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Matches a run between two '#' that contains no backslash, '#', '|' or '.'. "#ab#"
        // matches and "#a.b#" does not. The span includes both '#' characters.
        matcher = Pattern.compile("#([^\\\\#|.]+)#").matcher(currentText);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan clickSpan = new ForegroundColorSpan(color);
            lineSpan.setSpan(clickSpan,
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return lineSpan;
    }
}
