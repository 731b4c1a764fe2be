package com.zenbetra.benben.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Length filter that also tells its listener when input was cut at the limit.
 */
public class InputLengthFilter extends InputFilter.LengthFilter {
    private final int max;
    private final InputLengthFilterListener listener;

    public InputLengthFilter(int max, InputLengthFilterListener listener) {
        super(max);
        this.max = max;
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        // null keeps the input as typed; anything else means it was cut or refused.
        if (result != null && listener != null) {
            listener.onTitleLimitReached(max);
        }
        return result;
    }

    public interface InputLengthFilterListener {
        void onTitleLimitReached(int limit);
    }
}
