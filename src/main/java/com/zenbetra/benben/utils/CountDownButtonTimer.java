/*
 * Counts down in whole seconds. The constructor turns the seconds into a CountDownTimer with a
 * one-second interval, and each tick and the finish are forwarded to the listener when one is set.
 */
package com.zenbetra.benben.utils;

import android.os.CountDownTimer;

/**
 * 按秒倒计时, 每秒回调剩余秒数, 结束时回调onCountFinished
 */
public class CountDownButtonTimer extends CountDownTimer {

    public interface OnCountTimerListener {
        void onCountTick(long seconds);

        void onCountFinished();
    }

    private final OnCountTimerListener listener;

    public CountDownButtonTimer(long seconds, OnCountTimerListener listener) {
        super(seconds * 1000L, 1000L);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks arrive a few milliseconds short of a whole second, so rounding keeps the display
        // right: 58996 ms gives 59, not 58.
        if (listener != null) listener.onCountTick(Math.round(millisUntilFinished / 1000.0));
    }

    @Override
    public void onFinish() {
        if (listener != null) listener.onCountFinished();
    }
}
