/*
 * Extends the nine-grid library's image preview. When the LOCK_INFO extra is true, it lays a
 * semi-transparent text watermark over the bottom-end corner of the content view. The watermark is
 * built from the nickname and user-id extras. It is added after super.onCreate, so the preview's
 * own views are already in place beneath it.
 */
package com.zenbetra.benben.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lzy.ninegrid.preview.ImagePreviewActivity;

/**
 * 作品集大图预览: 作者开启保护(LOCK_INFO)时, 图片上显示作者昵称和id水印
 */
public class WorkSetImagePreviewActivity extends ImagePreviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null || !extras.getBoolean("LOCK_INFO")) {
            return;
        }
        String nickName = extras.getString("WATER_MARK_NICKNAME");
        String userId = extras.getString("WATER_MARK_USER_ID");
        // Builds "@nick  ID:id". Nickname "abc" and id "42" give "@abc  ID:42", an id alone gives
        // "ID:42", and with neither no view is added.
        StringBuilder waterMark = new StringBuilder();
        if (!TextUtils.isEmpty(nickName)) {
            waterMark.append("@").append(nickName);
        }
        if (!TextUtils.isEmpty(userId)) {
            waterMark.append(waterMark.length() > 0 ? "  " : "").append("ID:").append(userId);
        }
        if (waterMark.length() == 0) {
            return;
        }
        TextView waterMarkView = new TextView(this);
        waterMarkView.setText(waterMark);
        // White at alpha 0x99, which is 153 of 255, about 60% opacity.
        waterMarkView.setTextColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        waterMarkView.setTextSize(14);
        // 16dp in pixels; at density 2.0 this gives 32px on every side.
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(margin, margin, margin, margin);
        ((ViewGroup) findViewById(android.R.id.content)).addView(waterMarkView, params);
    }
}
