/*
 * Formats post text for a TextView by laying it out at the view's content width. If the text runs
 * past three lines, it cuts the third line short, adds an ellipsis and a coloured "【全文】" marker.
 * Mentions and topic tags become clickable. convert sets the styled text on the view and returns
 * the pixel height of the shown lines plus vertical padding. Each clickable span forwards its
 * matched text to the single OnClickLinkListener given at construction.
 */
package com.zenbetra.benben.view;

import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pelroza.android.mentions.text.listener.LineParseConverter;
import com.zenbetra.benben.utils.StrUtil;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SquareLineParser implements LineParseConverter{
    /**
     * May be null, in which case link taps are ignored by Clickable.
     */
    private final OnClickLinkListener listener;
    /**
     * Number of lines shown before the text is cut.
     */
    private final int maxLines = 3;
    private final int linkColor;

    public SquareLineParser(int linkColor, OnClickLinkListener clickListener) {
        this.linkColor = linkColor;
        Object object = new WeakReference<>(clickListener).get();
        if (object != null) {
            listener = (OnClickLinkListener) object;
        } else {
            listener = null;
        }
    }

    @Override
    public int convert(String source, TextView textView) {
        // Uses the view's measured width minus horizontal padding, so the view must already be
        // measured; the line spacing extra matches the view, while the multiplier is fixed at 1.
        StaticLayout staticLayout = new StaticLayout(
                source,
                textView.getPaint(),
                textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                textView.getLineSpacingExtra(),
                false);
        SpannableStringBuilder stringBuilder;
        int lines = 0;
        int lineCount = staticLayout.getLineCount();
        // Only the third line is shortened; the first two are kept whole.
        if (lineCount > maxLines) {
            float ellipsizeConerWidth = textView.getPaint().measureText("…【全文】");
            int lineStart = staticLayout.getLineStart(maxLines - 1);
            int lineEnd = staticLayout.getLineEnd(maxLines - 1);
            String subLine = source.substring(lineStart, lineEnd);
            // 从行尾向前找到足够放下“…【全文】”的截断位置
            int startCutIndex = 0;
            // Walks back from the end of the third line to the first index where the tail is at
            // least as wide as the marker; with a 60 px marker and 20 px characters, that is three
            // characters from the end. If even the whole line is narrower, the index stays 0 and
            // the entire third line is replaced.
            for (int i = subLine.length() - 1; i >= 0; i--) {
                if (textView.getPaint()
                        .measureText(subLine.substring(i, subLine.length())) >= ellipsizeConerWidth) {
                    startCutIndex = i;
                    break;
                }
            }
            subLine = subLine.substring(0, startCutIndex) + "…";
            // Passes the kept text (the first two lines plus the shortened third line and "…");
            // the helper derives the cut point from source and this text via StrUtil and appends
            // the marker.
            stringBuilder = buildTruncatedSpannable(
                    source, source.substring(0, lineStart) + subLine);
            lines = maxLines;
        } else {
            stringBuilder = highlightLinks(source);
            lines = lineCount;
        }
        textView.setText(stringBuilder);
        int textHeight = 0;
        // The height sums the bounds of the shown lines from the uncut layout, so cut text reports
        // exactly three line heights.
        for (int i = 0; i < lines; ++i) {
            Rect lineBounds = new Rect();
            staticLayout.getLineBounds(i, lineBounds);
            textHeight += lineBounds.height();
        }
        textHeight = textHeight + textView.getPaddingTop() + textView.getPaddingBottom();
        return textHeight;
    }
    
    private SpannableStringBuilder highlightLinks(String source) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(source);
        // A mention is "@" followed by a run of ASCII letters, digits, underscore, hyphen or CJK
        // ideographs in U+4E00–U+9FA5; the run stops at the first other character, such as a
        // space.
        String userPatternExpress = "@[0-9a-zA-Z_\\-\\u4e00-\\u9fa5]+";
        Pattern userPattern = Pattern.compile(userPatternExpress);
        Matcher userMatcher = userPattern.matcher(source);
        while (userMatcher.find()) {
            int matchStart = userMatcher.start();
            int matchEnd = userMatcher.end();
            String matchedString = userMatcher.group();
            Clickable userClickSpan = new Clickable(listener, linkColor, matchedString);
            spannable.setSpan(userClickSpan, matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // A topic is text between two "#" signs containing no backslash, "#", "|" or ".", e.g.
        // "#travel#"; both signs are included in the span and in the text sent to the listener.
        String tagPatternExpress = "#([^\\\\#|.]+)#";
        Pattern tagPattern = Pattern.compile(tagPatternExpress);
        Matcher matcher = tagPattern.matcher(source);
        while (matcher.find()) {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();
            String matchedString = matcher.group();
            Clickable clickSpan = new Clickable(listener, linkColor, matchedString);
            spannable.setSpan(
                    clickSpan,
                    matchStart,
                    matchEnd,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannable;
    }

    private SpannableStringBuilder buildTruncatedSpannable(CharSequence source, CharSequence truncated) {
        CharSequence endStr = "【全文】";
        // Styling is applied to this rebuilt string, so span offsets refer to it and not to
        // source.
        String ellipsizedString = StrUtil.subString(source, StrUtil.cutIndex(source, truncated)) + endStr.toString();
        SpannableStringBuilder spannable = new SpannableStringBuilder(ellipsizedString);
        String userPatternExpress = "@[0-9a-zA-Z_\\-\\u4e00-\\u9fa5]+";
        Pattern userPattern = Pattern.compile(userPatternExpress);
        Matcher userMatcher = userPattern.matcher(ellipsizedString);
        while (userMatcher.find()) {
            int matchStart = userMatcher.start();
            int matchEnd = userMatcher.end();
            String matchedString = userMatcher.group();
            Clickable userClickSpan = new Clickable(listener, linkColor, matchedString);
            spannable.setSpan(userClickSpan, matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        String textPatternExpress = "#([^\\\\#|.]+)#";
        Pattern tagPattern = Pattern.compile(textPatternExpress);
        Matcher matcher = tagPattern.matcher(ellipsizedString);
        while (matcher.find()) {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();
            String matchedString = matcher.group();
            Clickable clickSpan = new Clickable(listener, linkColor, matchedString);
            spannable.setSpan(
                    clickSpan,
                    matchStart,
                    matchEnd,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The marker gets the link colour only; it carries no Clickable span of its own.
        spannable.setSpan(
                new ForegroundColorSpan(linkColor),
                ellipsizedString.length() - endStr.length(),
                ellipsizedString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static class Clickable extends ClickableSpan {

        private final OnClickLinkListener listener;
        private final int color;
        private final String text;

        public Clickable(OnClickLinkListener listener, int color, String text) {
            this.listener = listener;
            this.color = color;
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onLinkClick(text);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link styling with the custom colour and no underline.
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    public interface OnClickLinkListener {
        void onLinkClick(String text);
    }
}
