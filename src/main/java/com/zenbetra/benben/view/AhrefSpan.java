/*
 * Renders text containing <a href=...>name</a> tags into a TextView. The tags are removed, and
 * each name gets a color span and a clickable span. The setters return this for chaining. applyTo
 * must come after them, since it reads the text and the listener when it runs.
 */
package com.zenbetra.benben.view;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a text holding <a href=''>name</a> parts (StrUtil.wrapAsLink) in a TextView: the tags are
 * dropped and each name is drawn in the link color, clickable when a listener is set.
 */
public class AhrefSpan {

    /**
     * Group 1 is the link name. It is matched lazily so that two links on one line stay separate,
     * and DOTALL lets a name span line breaks.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile("<a\\s+href\\s*=\\s*['\"]?[^>]*>(.*?)</a>", Pattern.DOTALL);

    private String linkText = "";
    private int linkColor = Color.BLUE;
    private boolean underline = false;
    private OnLinkClickListener linkClickListener;

    public AhrefSpan setLinkText(String linkText) {
        this.linkText = linkText != null ? linkText : "";
        return this;
    }

    public AhrefSpan setLinkColor(int linkColor) {
        this.linkColor = linkColor;
        return this;
    }

    public AhrefSpan setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    public AhrefSpan setOnLinkClickListener(OnLinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
        return this;
    }

    public void applyTo(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = LINK_PATTERN.matcher(linkText);
        int last = 0;
        while (matcher.find()) {
            // Copies the plain text before this match unchanged.
            builder.append(linkText, last, matcher.start());
            final String name = matcher.group(1);
            // Positions refer to the builder, not the input, since the tags are dropped. For
            // example, "Hi <a href=''>Tom</a>!" gives "Hi Tom!" with spans over 3 to 6.
            int start = builder.length();
            builder.append(name);
            builder.setSpan(new ForegroundColorSpan(linkColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (linkClickListener != null) {
                        linkClickListener.onLinkClick(AhrefSpan.this, name);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(linkColor);
                    ds.setUnderlineText(underline);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        // Appends the text after the last link; with no match, this is the whole text.
        builder.append(linkText, last, linkText.length());
        textView.setText(builder);
        // Clicks are routed only when a listener was set at apply time; otherwise the names are
        // only colored.
        if (linkClickListener != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // The transparent highlight hides the background flash on tap.
            textView.setHighlightColor(Color.TRANSPARENT);
        }
    }

    public interface OnLinkClickListener {
        void onLinkClick(AhrefSpan ahrefSpan, String linkText);
    }
}
