/*
 * Non-cancelable dialog that shows a won prize's image, name and reward line. Callers fill it
 * through chained setters that update the views built in initView, and only the delete button
 * closes it, after which any dismiss listener set through setPrizeDismissListener runs. The
 * getters return the last values passed to the setters, including empty ones.
 */
package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.GlideUtil;
import com.zhy.autolayout.utils.AutoUtils;

public class SignPrizeDialog extends Dialog implements View.OnClickListener {
    private ImageButton deleteButton;
    private ImageView prizeImageView;
    private TextView prizeNameText;
    private String prizeImageUrl;
    private String prizeName;
    private TextView priceValueText;

    public SignPrizeDialog(Context context) {
        super(context, R.style.LodingDialog);
        initView(context);
    }

    public SignPrizeDialog setPrizeName(String prizeName) {
        this.prizeName = prizeName;
        // The value is stored even when empty, but an empty name leaves the previous text in the
        // view.
        if (!TextUtils.isEmpty(prizeName)) {
            prizeNameText.setText(prizeName);
        }
        return this;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public SignPrizeDialog setPriceValue(String prizeDateType, int pointsValue) {
        // "0" maps to "7", "1" to "15", and any other value, null included, to "本月"; e.g. ("1",
        // 50) shows "15奖励50积分".
        String days = TextUtils.equals(prizeDateType, "0") ? "7" : (TextUtils.equals(prizeDateType, "1") ? "15" : "本月");
        priceValueText.setText(days + "奖励" + pointsValue + "积分");
        return this;
    }

    public SignPrizeDialog setPrizeImage(String prizeImageUrl) {
        this.prizeImageUrl = prizeImageUrl;
        // Empty URLs are stored but no image load starts, so the previous image stays.
        if (!TextUtils.isEmpty(prizeImageUrl)) {
            GlideUtil.loadBigImage(getContext(), prizeImageUrl, prizeImageView);
        }
        return this;
    }

    public String getPrizeImage() {
        return prizeImageUrl;
    }

    private void initView(Context context) {
        View contentView = View.inflate(context, R.layout.dialog_prize_success, null);
        setContentView(contentView);
        AutoUtils.auto(contentView);
        // Back presses and outside touches do not close it; only the delete button does.
        setCancelable(false);
        deleteButton = (ImageButton) contentView.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        prizeImageView = (ImageView) contentView.findViewById(R.id.iv_prize);
        prizeNameText = (TextView) contentView.findViewById(R.id.tv_name);
        priceValueText = (TextView) contentView.findViewById(R.id.tv_price_value);


        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        // Full display width and the display height less the status bar.
        params.height = window.getWindowManager().getDefaultDisplay().getHeight() - AppUtil.getStatusBarHeight(context);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(deleteButton)) {
            dismiss();
        }
    }

    /**
     * Wraps setOnDismissListener so it can be chained with the other setters.
     */
    public SignPrizeDialog setPrizeDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        setOnDismissListener(onDismissListener);
        return this;
    }
}
