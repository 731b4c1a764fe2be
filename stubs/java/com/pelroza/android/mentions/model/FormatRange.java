// Stand-in for the mentions library: a range that carries the inserted item's format data.
package com.pelroza.android.mentions.model;

public class FormatRange extends Range {
    private final FormatData convert;

    public FormatRange(int from, int to, FormatData convert) {
        super(from, to);
        this.convert = convert;
    }

    public FormatData getConvert() {
        return convert;
    }

    public interface FormatData {
        CharSequence formatCharSequence();
    }
}
