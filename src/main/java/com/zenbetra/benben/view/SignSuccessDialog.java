/*
 * Non-cancelable dialog confirming a successful sign-in and showing a card count. setCardNumber
 * writes the number into its text view and returns the dialog for chaining, and the confirm button
 * is the only way to dismiss it.
 */
package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.utils.AppUtil;
import com.zhy.autolayout.utils.AutoUtils;

public class SignSuccessDialog extends Dialog implements View.OnClickListener {
    private TextView cardText;
    private TextView confirmButton;

    public SignSuccessDialog(Context context) {
        super(context, R.style.LodingDialog);
        View contentView = View.inflate(context, R.layout.dialog_sign_success, null);
        setContentView(contentView);
        AutoUtils.auto(contentView);
        // Back and outside touches do not dismiss it.
        setCancelable(false);
        confirmButton = (TextView) contentView.findViewById(R.id.btn_delete);
        confirmButton.setOnClickListener(this);

        cardText = (TextView) contentView.findViewById(R.id.tv_card);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        params.height = window.getWindowManager().getDefaultDisplay().getHeight() - AppUtil.getStatusBarHeight(context);
        // Takes the display width and the display height less the status bar.
        window.setAttributes(params);
    }

    public SignSuccessDialog setCardNumber(int value) {
        // The int is turned into text by concatenation, so 3 shows as "3".
        cardText.setText(value+"");
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(confirmButton)) {
            dismiss();
        }
    }
}
