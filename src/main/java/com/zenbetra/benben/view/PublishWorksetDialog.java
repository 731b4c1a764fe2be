/*
 * Offers two publish options and a cancel item stacked at the bottom of a full-width window; any
 * tap closes the dialog, and only the two options reach the listener, with true for the draft
 * item.
 */
package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;

/**
 * Bottom sheet asking how to publish the work: at once or as a draft; the choice goes to the
 * listener as isDraws.
 */
public class PublishWorksetDialog extends Dialog implements View.OnClickListener {
    private TextView publishView, draftView, cancelView;
    private OnSelectClickListener onSelectClickListener;

    public PublishWorksetDialog(Context context) {
        super(context, R.style.LodingDialog);
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.BOTTOM);
        // The panel itself also closes the dialog, so a tap on it beside the items dismisses
        // without a choice.
        contentView.setOnClickListener(this);
        publishView = newItem(context, "直接发布");
        draftView = newItem(context, "保存为草稿");
        cancelView = newItem(context, "取消");
        contentView.addView(publishView);
        contentView.addView(draftView);
        contentView.addView(cancelView);
        setContentView(contentView);
        // Stretches the window to full width, pins it to the bottom and sets its enter and exit
        // animation.
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    private TextView newItem(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(Color.parseColor("#333333"));
        item.setBackgroundColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, 30, 0, 30);
        item.setOnClickListener(this);
        return item;
    }

    /**
     * Returns this so the call can be chained, e.g. new
     * PublishWorksetDialog(context).setOnSelectClickListener(l).show().
     */
    public PublishWorksetDialog setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first for every tap; the cancel item and the panel go no further than
        // this.
        dismiss();
        if (onSelectClickListener != null && (v == publishView || v == draftView)) {
            // isDraws is true for the draft item and false for publish now.
            onSelectClickListener.onSelect(v == draftView);
        }
    }

    public interface OnSelectClickListener {
        void onSelect(boolean isDraws);
    }
}
