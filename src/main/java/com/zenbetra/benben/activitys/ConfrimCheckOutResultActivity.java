/*
 * Shows the outcome of a ticket check, based on the integer status passed under BUNDLE_STR_KEY.
 * The title, icon, tip text and tip colour are all chosen by whether the status equals 1. The
 * reason text picks among three messages, so 0 and every other non-1 value get different failure
 * reasons. Both the back button and the continue button simply close the screen.
 */
package com.zenbetra.benben.activitys;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;

public class ConfrimCheckOutResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;

    private TextView titleView;

    private ImageView iconView;

    private TextView tipView;

    private TextView reasonView;

    private TextView continueButton;

    private int resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_checkout_result);
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        iconView = (ImageView) findViewById(R.id.iv_tip);
        tipView = (TextView) findViewById(R.id.tv_tip);
        continueButton = (TextView) findViewById(R.id.tv_continue_checkout);
        reasonView = (TextView) findViewById(R.id.tv_reason);

        backButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        // The status is read without a null check on the extras, so the launching screen must
        // always supply it.
        resultCode = getIntent().getExtras().getInt("BUNDLE_STR_KEY");

        String title = resultCode == 1 ? "验票成功" : "验票失败";
        Drawable drawable = resultCode == 1 ?
            getResources().getDrawable(R.drawable.icon_success) :
            getResources().getDrawable(R.drawable.icon_failure);
        int tintColor = resultCode == 1 ?
            getResources().getColor(R.color.color_6ca68b) :
            getResources().getColor(R.color.color_d85800);
        String tip = resultCode == 1 ? "门票验证成功！" : "门票验证失败！";
        // The reason depends on the status. For example, status 1 gives the success message,
        // status 0 the already-used message, and any other value, such as 2 or -1, the
        // no-such-ticket message.
        String reason =
            resultCode == 1 ? "验票成功后可在已验票中查看详情哦"
            : resultCode == 0 ? "验票失败，门票已使用" : "验票失败，没有该门票";

        titleView.setText(title);
        iconView.setImageDrawable(drawable);
        tipView.setText(tip);
        tipView.setTextColor(tintColor);
        reasonView.setText(reason);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_continue_checkout:
                // Finishing returns to the screen that opened this one, where another ticket can
                // be checked.
                finish();
                break;
        }
    }
}
