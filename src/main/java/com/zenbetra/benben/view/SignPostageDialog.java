/*
 * Full-screen dialog asking the user to pay postage, with pay and cancel buttons. Both buttons
 * dismiss it; only the pay button then calls the listener set through the chained
 * setOnPostageClickListener, and nothing is called when no listener is set.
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

public class SignPostageDialog extends Dialog implements View.OnClickListener {
    private TextView payButton, cancelButton;
    private OnPostageClickListener postageListener;

    public interface OnPostageClickListener {
        void onPay();
    }

    public SignPostageDialog setOnPostageClickListener(OnPostageClickListener postageListener) {
        this.postageListener = postageListener;
        return this;
    }

    public SignPostageDialog(Context context) {
        super(context, R.style.LodingDialog);
        View contentView = View.inflate(context, R.layout.dialog_sign_postage, null);
        setContentView(contentView);
        AutoUtils.auto(contentView);
        cancelButton = (TextView) contentView.findViewById(R.id.btn_cancel);
        payButton = (TextView) contentView.findViewById(R.id.btn_toPay);
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sized to the display width and its height minus the status bar.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        params.height = window.getWindowManager().getDefaultDisplay().getHeight() - AppUtil.getStatusBarHeight(context);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before checking which button was tapped, so cancel needs no branch of its own.
        dismiss();
        if (v.equals(payButton)) {
            if (postageListener != null) {
                postageListener.onPay();
            }
        }
    }
}
