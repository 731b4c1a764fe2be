// Stand-in for AVLoadingIndicatorView: an indeterminate ProgressBar shown and hidden with the loading dialog.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
