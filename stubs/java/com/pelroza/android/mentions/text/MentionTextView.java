// Stand-in for the mentions library: a TextView that passes plain text through its ParserConverter (links for @user and #topic#).
package com.pelroza.android.mentions.text;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelroza.android.mentions.text.listener.ParserConverter;

public class MentionTextView extends TextView {
    private ParserConverter parserConverter;

    public MentionTextView(Context context) {
        super(context);
    }

    public MentionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParserConverter(ParserConverter parserConverter) {
        this.parserConverter = parserConverter;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text that is already spanned (e.g. set again by setMovementMethod) is not parsed twice.
        if (parserConverter != null && text != null && !(text instanceof Spanned)) {
            text = parserConverter.convert(text);
        }
        super.setText(text, type);
    }
}
