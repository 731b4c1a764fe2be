// Stand-in for the mentions library: a [from, to) span of text held by MentionEditText.
package com.pelroza.android.mentions.model;

public class Range {
    protected int from;
    protected int to;

    public Range(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public void setOffset(int offset) {
        from += offset;
        to += offset;
    }
}
