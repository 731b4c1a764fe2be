package com.zenbetra.benben.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows at most a few lines until toggled open. The listener hears whether the
 * text is long enough to expand at all, and each expand or collapse.
 */
public class ExpandableTextView extends TextView {

    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;
    private boolean expandable;
    private OnExpandStateChangeListener onExpandStateChangeListener;

    public ExpandableTextView(Context context) {
        super(context);
        setMaxLines(COLLAPSED_LINES);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // The line count is known after the next layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                updateExpandable();
            }
        });
    }

    private void updateExpandable() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Counted on a layout of its own, as the view's layout may stop at the collapsed lines.
        boolean nowExpandable = width > 0 && new StaticLayout(getText(), getPaint(), width,
                Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false)
                .getLineCount() > COLLAPSED_LINES;
        expandable = nowExpandable;
        // Told after every new text, so the caller's caption follows even a first short text.
        if (onExpandStateChangeListener != null) {
            onExpandStateChangeListener.onExpandableChanged(expandable);
        }
    }

    public void toggle() {
        if (!expandable) {
            return;
        }
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        if (onExpandStateChangeListener != null) {
            onExpandStateChangeListener.onExpandStateChanged(this, expanded);
        }
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener onExpandStateChangeListener) {
        this.onExpandStateChangeListener = onExpandStateChangeListener;
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);

        void onExpandableChanged(boolean isExpandable);
    }
}
