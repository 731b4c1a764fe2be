// Stand-in for the mentions library: sets the (possibly cut) text on a measured TextView and returns its height.
package com.pelroza.android.mentions.text.listener;

import android.widget.TextView;

public interface LineParseConverter {
    int convert(String content, TextView textView);
}
