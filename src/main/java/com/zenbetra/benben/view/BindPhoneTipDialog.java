/*
 * Shows a dialog built in code, a white vertical panel with a centered tip and a tappable confirm
 * text, that closes when the confirm text is tapped.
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
 * Tells the user how a bound phone number is changed; the button closes it.
 */
public class BindPhoneTipDialog extends Dialog implements View.OnClickListener {

    public BindPhoneTipDialog(Context context) {
        // Uses the app's LodingDialog style for the window; the content is built below rather than
        // inflated from a layout.
        super(context, R.style.LodingDialog);
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);
        contentView.setPadding(40, 40, 40, 20);
        TextView tipText = new TextView(context);
        tipText.setText("手机号已绑定，如需更换绑定手机号，请联系客服");
        tipText.setTextColor(Color.parseColor("#333333"));
        tipText.setGravity(Gravity.CENTER);
        contentView.addView(tipText);
        TextView confirmButton = new TextView(context);
        confirmButton.setText("我知道了");
        confirmButton.setTextColor(Color.parseColor("#00c49f"));
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setPadding(0, 40, 0, 20);
        confirmButton.setOnClickListener(this);
        contentView.addView(confirmButton);
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm text is registered with this listener, so every call here is a tap on
        // it.
        dismiss();
    }
}
