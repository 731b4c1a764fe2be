/*
 * Non-cancelable notice dialog closed only by its delete button. That button dismisses the dialog
 * and then calls the close listener set through the chained setOnCloseListener, if one is set.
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

public class SignPrizeNotifyDialog extends Dialog implements View.OnClickListener {
    private TextView deleteButton;
    private OnCloseListener closeListener;

    public interface OnCloseListener {
        void onClose();
    }

    public SignPrizeNotifyDialog setOnCloseListener(OnCloseListener onCloseListener) {
        this.closeListener = onCloseListener;
        return this;
    }

    public SignPrizeNotifyDialog(Context context) {
        super(context, R.style.LodingDialog);
        View contentView = View.inflate(context, R.layout.dialog_sign_prize_notity, null);
        setContentView(contentView);
        AutoUtils.auto(contentView);
        // Back and outside touches are ignored, so onClose runs only after a tap on the button.
        setCancelable(false);
        deleteButton = (TextView) contentView.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        // Height is the display height minus the status bar height.
        params.height = window.getWindowManager().getDefaultDisplay().getHeight() - AppUtil.getStatusBarHeight(context);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(deleteButton)) {
            dismiss();
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    }

}
