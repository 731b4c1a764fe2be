/*
 * A full-screen dialog for entering a money amount. CashierInputFilter restricts what can be
 * typed. The delete button only dismisses the dialog. The contact button dismisses it and notifies
 * the listener. The pay button needs non-blank text, then dismisses the dialog and passes the
 * trimmed text to the listener. The listener is optional; each callback is skipped when it is
 * null.
 */
package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zhy.autolayout.utils.AutoUtils;

public class PostageDialog extends Dialog implements TextWatcher, View.OnClickListener {

    private EditText moneyInput;
    private TextView payButton, contactButton;
    private ImageButton deleteButton;
    private OnPostageClickListener listener;

    /**
     * Returns this so that setting the listener can be chained, as in new
     * PostageDialog(context).setListener(l).show().
     */
    public PostageDialog setListener(OnPostageClickListener listener) {
        this.listener = listener;
        return this;
    }

    public PostageDialog(Context context) {
        super(context, R.style.LodingDialog);
        View view = View.inflate(context, R.layout.dialog_postage, null);
        setContentView(view);
        AutoUtils.auto(view);
        moneyInput = (EditText) view.findViewById(R.id.et_input_money);
        contactButton = (TextView) view.findViewById(R.id.btn_contactTeamManager);
        payButton = (TextView) view.findViewById(R.id.btn_toPay);
        deleteButton = (ImageButton) view.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        moneyInput.addTextChangedListener(this);
        // setFilters replaces any filters the layout set on this EditText, so CashierInputFilter
        // is its only filter.
        moneyInput.setFilters(new InputFilter[]{new CashierInputFilter()});
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window takes the full display width, and the display height less AppUtil.getStatusBarHeight(context).
        layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        // The window's width and height are read from the default display and then applied to the
        // window.
        layoutParams.height = window.getWindowManager().getDefaultDisplay().getHeight() - AppUtil.getStatusBarHeight(context);
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(contactButton)) {
            // The dialog closes before onContactManager runs.
            dismiss();
            if (listener != null) {
                listener.onContactManager();
            }
        } else if (v.equals(deleteButton)) {
            dismiss();
        } else if (v.equals(payButton)) {
            // The text is trimmed first, so input made only of spaces counts as empty: a toast is
            // shown and the dialog stays open.
            String money = moneyInput.getText().toString().trim();
            if (TextUtils.isEmpty(money)) {
                ToastUtil.show(getContext(), "请输入金额");
                return;
            }
            dismiss();
            if (listener != null) {
                // The amount is passed on as the trimmed string and is not parsed into a number
                // here.
                listener.onPay(money);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface OnPostageClickListener {
        void onContactManager();

        void onPay(String money);
    }
}
