package com.zenbetra.benben.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * The app's video player view (layout_video_head); playing, pausing and releasing come from
 * GSYBaseVideoPlayer, driven by GSYBaseActivity.
 */
public class ZenbeTraVideoPlayer extends GSYBaseVideoPlayer {

    public ZenbeTraVideoPlayer(Context context) {
        super(context);
    }

    public ZenbeTraVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
