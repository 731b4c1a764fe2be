/*
 * Turns text into a SpannableString with a Clickable span on each @mention and each #tag#. It uses
 * the same two patterns as the message parser. convert only delegates to linkify. Each span draws
 * in clickColor with no underline. On click, a span hands its matched text to OnClickLinkListener.
 */
package com.zenbetra.benben.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pelroza.android.mentions.text.listener.ParserConverter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkParser implements ParserConverter {
    private int clickColor;
    private OnClickLinkListener listener;

    public LinkParser(int clickColor, OnClickLinkListener listener) {
        this.clickColor = clickColor;
        this.listener = listener;
    }

    @Override
    public Spanned convert(CharSequence editText) {
        return linkify(editText);
    }

    /**
     * Empty text is returned with no spans. Every match of both patterns gets its own new
     * Clickable holding the shared listener and color.
     */
    public SpannableString linkify(CharSequence currentText) {
        SpannableString sp = new SpannableString(currentText);
        if (!TextUtils.isEmpty(currentText)) {
            Matcher matcher = Pattern.compile("@[0-9a-zA-Z_\\-\\u4e00-\\u9fa5]+").matcher(currentText);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // group() is the whole match, so the listener receives the leading '@' as well,
                // for example "@ab_1".
                String s = matcher.group();
                Clickable clickSpan = new Clickable(listener,clickColor, s);
                sp.setSpan(clickSpan,
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            matcher = Pattern.compile("#([^\\\\#|.]+)#").matcher(currentText);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // Again the whole match is used rather than group(1), so the link passed on keeps
                // both '#' characters, for example "#ab#".
                String s = matcher.group();
                Clickable clickSpan = new Clickable(listener, clickColor, s);
                sp.setSpan(clickSpan,
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sp;
    }

    public interface OnClickLinkListener {
        void onLinkClick(String link);
    }

    /**
     * Holds the matched text for one span. With a null listener, a click does nothing.
     */
    private class Clickable extends ClickableSpan {
        private final OnClickLinkListener listener;
        private final int color;
        private final String link;

        public Clickable(OnClickLinkListener l, int color, String link) {
            listener = l;
            this.color = color;
            this.link = link;
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onLinkClick(link);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
