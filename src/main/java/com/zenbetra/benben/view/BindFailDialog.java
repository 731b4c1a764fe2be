/*
 * Shows a dialog with a title, a tip and a text field, and hands the trimmed input to an
 * OnInputFinishListener when OK is tapped. The dialog is its own TextWatcher and click listener.
 * Each text change enables or disables OK, depending on whether the trimmed text is empty. OK
 * forwards the text without dismissing, so the listener decides when to close the dialog, while
 * Cancel only dismisses. Register the listener before the user can tap OK.
 */
package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.utils.AppUtil;
import com.zhy.autolayout.utils.AutoUtils;

public class BindFailDialog extends Dialog implements TextWatcher, View.OnClickListener {
  private final TextView titleView;
  private final TextView tipView;
  private final EditText inputView;
  private final TextView cancelView;
  private final TextView okView;

  /**
   * Null until setOnInputFinishListener is called; while it is null, tapping OK has no effect at
   * all.
   */
  private OnInputFinishListener listener;

  public void setOnInputFinishListener(OnInputFinishListener listener) {
    this.listener = listener;
  }

  public BindFailDialog(Context context) {
    super(context, R.style.LodingDialog);
    View view = View.inflate(context, R.layout.layout_dialog_bind_fail, null);
    AutoUtils.auto(view);
    setContentView(view);
    titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
    tipView = (TextView) view.findViewById(R.id.tv_tip);
    inputView = (EditText) view.findViewById(R.id.et_input);
    cancelView = (TextView) view.findViewById(R.id.tv_cancel);
    okView = (TextView) view.findViewById(R.id.tv_ok);

    cancelView.setOnClickListener(this);
    okView.setOnClickListener(this);
    inputView.addTextChangedListener(this);

    // Window takes the full display width, and the display height minus AppUtil.getStatusBarHeight(context). The
    // attributes are applied after setContentView.
    Window window = this.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
    lp.height = window.getWindowManager().getDefaultDisplay().getHeight() - AppUtil.getStatusBarHeight(context);
    window.setAttributes(lp); //设置生效

  }

  /**
   * Null or empty titles are ignored, so the text from the layout stays in place; setTipText below
   * follows the same rule.
   */
  public void setTitleText(String title) {
    if (TextUtils.isEmpty(title)) {
      return;
    }
    titleView.setText(title);
  }

  public void setTipText(String tip) {
    if (TextUtils.isEmpty(tip)) {
      return;
    }
    tipView.setText(tip);
  }


  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Trimming means input of only spaces, e.g. "   ", counts as empty and leaves OK disabled.
    // Before the first edit, OK's state comes from the layout, since this runs only on changes.
    String text = s.toString().trim();
    okView.setEnabled(!TextUtils.isEmpty(text));
  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  @Override
  public void onClick(View v) {
    if (v.equals(cancelView)) {
      dismiss();
    } else if (v.equals(okView)) {
      // Trimmed the same way as in onTextChanged, so the listener never receives leading or
      // trailing spaces. The dialog stays open here.
      String text = inputView.getText().toString().trim();
      if (listener != null) {
        listener.onInputFinish(this, text);
      }
    }
  }

  public interface OnInputFinishListener {
    void onInputFinish(BindFailDialog dialog, String text);
  }
}
