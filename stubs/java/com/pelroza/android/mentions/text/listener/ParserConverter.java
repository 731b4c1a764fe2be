// Stand-in for the mentions library: turns plain text into the spanned text MentionTextView shows.
package com.pelroza.android.mentions.text.listener;

import android.text.Spanned;

public interface ParserConverter {
    Spanned convert(CharSequence text);
}
