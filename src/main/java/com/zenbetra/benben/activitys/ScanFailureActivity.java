/*
 * Shows a scan result text passed by the caller on a titled screen whose back button closes it.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;

public class ScanFailureActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton backButton;
    private TextView titleView;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_failure);
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded() {
        assignViews();
        titleView.setText("扫描结果");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; a missing BUNDLE_STR_KEY yields null, which the TextView shows as empty.
        String result = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        resultView.setText(result);
    }

    private void assignViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        resultView = (TextView) findViewById(R.id.tv_scan_result);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }
}
