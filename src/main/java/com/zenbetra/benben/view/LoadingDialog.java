/*
 * A dialog that shows the dialog_loading layout. Its show and dismiss overrides also start and
 * stop the AVLoadingIndicatorView animation.
 */
package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zenbetra.benben.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.autolayout.utils.AutoUtils;

public class LoadingDialog extends Dialog {

    private AVLoadingIndicatorView indicator;

    public LoadingDialog(Context context) {
        super(context, R.style.LodingViewDialog);
        View view = View.inflate(context, R.layout.dialog_loading, null);
        setContentView(view);
        AutoUtils.auto(view);
        // Looked up once here, because show and dismiss use the indicator without a null check.
        indicator = (AVLoadingIndicatorView) view.findViewById(R.id.avIndicatorView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        indicator.hide();
    }

    @Override
    public void show() {
        super.show();
        indicator.show();
    }
}
