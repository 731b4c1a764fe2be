/*
 * Builds the update prompt in code: a title with the version name, the release text, and two
 * equal-width buttons. A forced update hides the later button and makes the dialog not cancelable,
 * so the update button is the only way out. Every click dismisses the dialog first and then
 * reports the choice to the listener, if one is set.
 */
package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;

/**
 * New version notice: version name, what is new, and update / later buttons. A forced update has
 * no later button and cannot be cancelled.
 */
public class AppUpdateDialog extends Dialog implements View.OnClickListener {
    private final boolean forceUpdate;
    private TextView updateButton;
    private TextView cancelButton;
    private OnAppUpdateClickListener onAppUpdateClickListener;

    public AppUpdateDialog(Context context, boolean forceUpdate, String versionName, String content) {
        super(context, R.style.LodingDialog);
        this.forceUpdate = forceUpdate;
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);
        // Padding values are raw pixels, while the setTextSize values below are in sp.
        contentView.setPadding(40, 40, 40, 20);
        TextView titleText = new TextView(context);
        titleText.setText("发现新版本 v" + versionName);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setTextSize(18);
        titleText.setGravity(Gravity.CENTER);
        contentView.addView(titleText);
        TextView contentText = new TextView(context);
        contentText.setText(content);
        contentText.setTextColor(Color.parseColor("#666666"));
        contentText.setPadding(0, 30, 0, 30);
        contentView.addView(contentText);
        LinearLayout buttonLayout = new LinearLayout(context);
        cancelButton = newButton(context, "以后再说", Color.parseColor("#999999"));
        updateButton = newButton(context, "立即更新", Color.parseColor("#00c49f"));
        // Zero width with weight 1 splits the row evenly; when the later button is GONE, the
        // update button takes the full width.
        buttonLayout.addView(cancelButton, new LinearLayout.LayoutParams(0, -2, 1));
        buttonLayout.addView(updateButton, new LinearLayout.LayoutParams(0, -2, 1));
        contentView.addView(buttonLayout);
        setContentView(contentView);
        cancelButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        // The back key and outside taps do not close a forced-update dialog.
        setCancelable(!forceUpdate);
    }

    private TextView newButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 20, 0, 20);
        // Both buttons share this click handler, which tells them apart by identity.
        button.setOnClickListener(this);
        return button;
    }

    public AppUpdateDialog setOnAppUpdateClickListener(OnAppUpdateClickListener onAppUpdateClickListener) {
        this.onAppUpdateClickListener = onAppUpdateClickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed even when no listener is set.
        dismiss();
        if (onAppUpdateClickListener == null) {
            return;
        }
        if (v == updateButton) {
            // The flag is passed back so the listener knows whether the update was forced.
            onAppUpdateClickListener.onUpdate(forceUpdate);
        } else if (v == cancelButton) {
            onAppUpdateClickListener.onCancel();
        }
    }

    public interface OnAppUpdateClickListener {
        void onUpdate(boolean forceUpdate);

        void onCancel();
    }
}
