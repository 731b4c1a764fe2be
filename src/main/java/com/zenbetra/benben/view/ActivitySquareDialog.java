package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenbetra.benben.R;

/**
 * Square activity popup: one picture of the current activity (year, month or week); a tap
 * closes it.
 */
public class ActivitySquareDialog extends Dialog implements View.OnClickListener {
    private ImageView contentImage;

    public ActivitySquareDialog(Context context) {
        super(context, R.style.LodingDialog);
        contentImage = new ImageView(context);
        contentImage.setAdjustViewBounds(true);
        contentImage.setOnClickListener(this);
        setContentView(contentImage);
    }

    public ActivitySquareDialog setContentImage(int resId) {
        contentImage.setImageResource(resId);
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
