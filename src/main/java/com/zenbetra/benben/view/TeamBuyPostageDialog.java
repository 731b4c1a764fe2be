/*
 * Full-screen dialog for a group-buy postage payment that shows the amount and the ticket count. A
 * check option toggles a postage exemption whose state is kept as a Boolean in that view's tag.
 * Toggling swaps the check icon and shows either "0" or the postage. The pay button closes the
 * dialog and passes the flag to the listener, and the tip text closes it and calls the listener's
 * tip handler.
 */
package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zhy.autolayout.utils.AutoUtils;

public class TeamBuyPostageDialog extends Dialog implements TextWatcher, View.OnClickListener{
    private final TextView tipText;
    private final TextView checkText;
    private final TextView mountText;
    private final TextView inputMoneyText;
    private TextView payButton;
    private double postage;
    private OnPostageClickListener listener;
    private ImageButton deleteButton;

    public TeamBuyPostageDialog setOnPostageClickListener(OnPostageClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A teamSize of 0 greys out and disables the check option, so the exemption cannot be chosen
     * and pay reports false.
     */
    public TeamBuyPostageDialog(Context context, double postage, int teamSize) {
        super(context, R.style.LodingDialog);
        this.postage = postage;
        View view = View.inflate(context, R.layout.dialog_teambuy_postage, null);
        setContentView(view);
        AutoUtils.auto(view);
        tipText = (TextView) view.findViewById(R.id.tv_tip);
        checkText = (TextView) view.findViewById(R.id.tv_check);
        mountText = (TextView) view.findViewById(R.id.tv_mount);
        payButton = (TextView) view.findViewById(R.id.btn_toPay);
        inputMoneyText = (TextView) view.findViewById(R.id.tv_input_money);
        deleteButton = (ImageButton) view.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        tipText.setOnClickListener(this);
        checkText.setOnClickListener(this);
        // Seeds the flag before any click, since onClick unboxes the tag without a null check.
        checkText.setTag(false);
        boolean isEnabled = teamSize != 0;
        int color = isEnabled ? getContext().getResources().getColor(R.color.color_333) :
                getContext().getResources().getColor(R.color.color_c8c8c8);
        Drawable drawable = isEnabled ? getContext().getResources().getDrawable(R.drawable.agree_n) :
                getContext().getResources().getDrawable(R.drawable.agree_no);
        checkText.setTextColor(color);
        checkText.setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
        );
        checkText.setEnabled(isEnabled);
        // Shows the postage with two decimals; the check handler restores this same text when the
        // option is unchecked.
        inputMoneyText.setText(StrUtil.formatTwoDecimals(this.postage));
        mountText.setText("（" + teamSize + "张）");
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = window.getWindowManager().getDefaultDisplay().getWidth();
        // The window fills the display width and the height below the status bar.
        wl.height = window.getWindowManager().getDefaultDisplay().getHeight() - AppUtil.getStatusBarHeight(context);
        window.setAttributes(wl);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View v) {
        if (v.equals(tipText)) {
            // Action buttons close the dialog before notifying, so the listener runs with it
            // already dismissed.
            dismiss();
            if (listener != null) {
                listener.onTipClick();
            }
        } else if (v.equals(deleteButton)) {
            dismiss();
        } else if (v.equals(payButton)) {
            dismiss();
            if (listener != null) {
                boolean checked = (boolean) checkText.getTag();
                listener.onPayClick(checked);
            }
        } else if (v.equals(checkText)) {
            // Flips the stored flag; the checked icon differs from the initial enabled icon, while
            // the unchecked one matches it.
            boolean checked = !(boolean) checkText.getTag();
            Drawable drawable = checked ? getContext().getResources().getDrawable(R.drawable.agree_s) :
                    getContext().getResources().getDrawable(R.drawable.agree_n);
            checkText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            checkText.setTag(checked);
            // Only the displayed amount becomes "0"; postage itself is unchanged, so unchecking
            // shows it again.
            inputMoneyText.setText(checked ? "0" : StrUtil.formatTwoDecimals(postage));
        }
    }

    public interface OnPostageClickListener {
        void onTipClick();
        /**
         * isPostageExempt carries the check option's state at the moment pay is tapped.
         */
        void onPayClick(boolean isPostageExempt);
    }
}
