/*
 * Bottom sheet with a cover option and a cancel option that fills the display width and the height
 * below the status bar, sliding in with the dialogAnimation style. Any tap dismisses it first.
 * Only the cover option then calls OnClickCallback.onCoverClick, so cancel just closes it. The
 * callback setter returns the dialog for chaining.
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

public class BottomCoverDialog extends Dialog implements View.OnClickListener {
  public TextView coverView, cancelView;
  private OnClickCallback callback;

  public BottomCoverDialog(Context context) {
    super(context, R.style.LodingDialog);
    View view = View.inflate(context, R.layout.dialog_picker_conver, null);
    setContentView(view);
    AutoUtils.auto(view);

    coverView = (TextView)view.findViewById(R.id.tv_cover);
    cancelView = (TextView)view.findViewById(R.id.tv_cancel);

    coverView.setOnClickListener(this);
    cancelView.setOnClickListener(this);

    Window window = this.getWindow();
    window.setWindowAnimations(R.style.dialogAnimation);
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
    lp.height = window.getWindowManager().getDefaultDisplay().getHeight() - AppUtil.getStatusBarHeight(context);
    window.setAttributes(lp); //设置生效
  }

  public BottomCoverDialog setOnClickCallback(OnClickCallback callback) {
    this.callback = callback;
    return this;
  }

  @Override
  public void onClick(View v) {
    // Dismissed before the callback runs for every tap, so the callback sees a closed dialog and
    // can safely open another one.
    dismiss();
    if (v.getId() == R.id.tv_cover) {
      if (callback != null) {
        callback.onCoverClick();
      }
    }
  }

  public interface OnClickCallback {
    void onCoverClick();
  }
}
