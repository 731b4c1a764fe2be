// Stand-in for the mentions library: an item that MentionEditText inserts as one coloured range.
package com.pelroza.android.mentions.edit.listener;

import com.pelroza.android.mentions.model.FormatRange;

public interface InsertData {

    CharSequence charSequence();

    int color();

    FormatRange.FormatData formatData();
}
