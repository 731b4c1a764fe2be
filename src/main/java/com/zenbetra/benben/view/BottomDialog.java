/*
 * Photo source sheet with camera, picker and cancel rows; each tap dismisses the dialog and
 * reports a fixed item position through OnClickCallback. Window size and animation match the other
 * bottom dialogs: full display width, display height minus the status bar. The setters return the
 * dialog so calls can be chained before show().
 */
package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.utils.AppUtil;
import com.zhy.autolayout.utils.AutoUtils;

public class BottomDialog extends Dialog implements View.OnClickListener {
  public TextView cameraView, pickerView, cancelView;
  private OnClickCallback callback;

  public BottomDialog(Context context) {
    super(context, R.style.LodingDialog);
    View view = View.inflate(context, R.layout.dialog_picker_photo, null);
    setContentView(view);
    AutoUtils.auto(view);

    cameraView = (TextView)view.findViewById(R.id.tv_camera);
    pickerView = (TextView)view.findViewById(R.id.tv_picker);
    cancelView = (TextView)view.findViewById(R.id.tv_cancel);

    cameraView.setOnClickListener(this);
    pickerView.setOnClickListener(this);
    cancelView.setOnClickListener(this);

    Window window = this.getWindow();
    window.setWindowAnimations(R.style.dialogAnimation);
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
    lp.height = window.getWindowManager().getDefaultDisplay().getHeight() - AppUtil.getStatusBarHeight(context);
    window.setAttributes(lp); //设置生效
  }

  /**
   * Null or empty text is ignored and the label from the layout is kept. The method still returns
   * this so chaining continues; setPickerText behaves the same.
   */
  public BottomDialog setCameraText(String text) {
    if (TextUtils.isEmpty(text)) {
      return this;
    }
    cameraView.setText(text);
    return this;
  }

  public BottomDialog setPickerText(String text) {
    if (TextUtils.isEmpty(text)) {
      return this;
    }
    pickerView.setText(text);
    return this;
  }

  public BottomDialog setOnClickCallback(OnClickCallback callback) {
    this.callback = callback;
    return this;
  }

  @Override
  public void onClick(View v) {
    // Dismissed first for every row, so callers always receive an already closed dialog.
    dismiss();
    // Positions are fixed by row: camera 0, picker 1, cancel 2. Unlike BottomCoverDialog, cancel
    // also reaches the callback, so handlers must ignore position 2 if they only care about a
    // choice.
    if (v.getId() == R.id.tv_camera) {
      if (callback != null) {
        callback.onItemClick(this, 0);
      }
    } else if (v.getId() == R.id.tv_picker) {
      if (callback != null) {
        callback.onItemClick(this, 1);
      }
    }  else if (v.getId() == R.id.tv_cancel) {
      if (callback != null) {
        callback.onItemClick(this, 2);
      }
    }
  }

  public interface OnClickCallback {
    void onItemClick(BottomDialog dialog, int itemPosition);
  }
}
