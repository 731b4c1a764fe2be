/*
 * Ties a video player supplied by the subclass to the activity lifecycle. setupPlayer applies the
 * option builder to the player. onPause and onResume pause and resume it, and onDestroy releases
 * it before the activity is torn down. setVideoSize2 changes the player height to follow the video
 * aspect ratio. Each step does nothing when getGSYVideoPlayer returns null.
 */
package com.zenbetra.benben.base;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 带视频播放器的页面基类: 子类提供播放器和播放配置, 基类负责装配播放器并随页面暂停、恢复、释放
 */
public abstract class GSYBaseActivity extends BaseActivity {

    /**
     * 页面中的播放器
     */
    public abstract GSYBaseVideoPlayer getGSYVideoPlayer();

    /**
     * 播放配置(地址、标题、封面等)
     */
    public abstract GSYVideoOptionBuilder getOptionBuilder();

    /**
     * 用当前配置装配播放器
     */
    public void setupPlayer() {
        GSYBaseVideoPlayer player = getGSYVideoPlayer();
        if (player != null) {
            getOptionBuilder().build(player);
        }
    }

    /**
     * 按视频宽高(如 "1280x720")调整播放器高度, 宽度不变; 无法识别时保持原样
     */
    public void setVideoSize2(String videoSize) {
        GSYBaseVideoPlayer player = getGSYVideoPlayer();
        // Splitting on runs of non-digits turns "1280x720" into ["1280", "720"]. Input such as
        // "x720" gives a leading empty string, which the isEmpty check rejects.
        String[] size = videoSize == null ? new String[0] : videoSize.split("[^0-9]+");
        if (player == null || size.length != 2 || size[0].isEmpty()) {
            return;
        }
        int width = Integer.parseInt(size[0]);
        int height = Integer.parseInt(size[1]);
        // getWidth is 0 before the first layout, so the screen width is used in its place.
        int viewWidth = player.getWidth() > 0 ? player.getWidth() : getResources().getDisplayMetrics().widthPixels;
        if (width > 0 && height > 0) {
            // For example, a 1080-pixel-wide view and a 1280x720 video give 1080 * 720 / 1280 =
            // 607 pixels of height.
            player.getLayoutParams().height = viewWidth * height / width;
            player.requestLayout();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYBaseVideoPlayer player = getGSYVideoPlayer();
        if (player != null) {
            player.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYBaseVideoPlayer player = getGSYVideoPlayer();
        if (player != null) {
            player.onVideoResume();
        }
    }

    @Override
    protected void onDestroy() {
        GSYBaseVideoPlayer player = getGSYVideoPlayer();
        if (player != null) {
            // The player is released before super.onDestroy, while the activity is still intact.
            player.release();
        }
        super.onDestroy();
    }
}
