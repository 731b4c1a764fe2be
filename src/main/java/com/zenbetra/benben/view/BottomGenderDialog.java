/*
 * Lets the user pick a gender in a bottom sheet and reports it as a GenderStatus. The two checkbox
 * rows behave like a radio pair: tapping a row checks its box and clears the other. The boxes
 * themselves get no click listener here. The start state comes from UserCache as described below.
 * Done dismisses and passes the choice to OnClickCallback, while the close icon dismisses without
 * calling it.
 */
package com.zenbetra.benben.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.req.user.GenderStatus;
import com.zenbetra.benben.network.model.resp.user.UserInfoResult;
import com.zenbetra.benben.utils.AppUtil;
import com.zhy.autolayout.utils.AutoUtils;

public class BottomGenderDialog extends Dialog implements View.OnClickListener {
  private ImageView closeView;
  private CheckBox manCheck;
  private CheckBox womanCheck;
  private LinearLayout manLayout;
  private LinearLayout womanLayout;
  private TextView doneView;
  /**
   * Null until setOnClickCallback is called; Done still dismisses when it is null, so the choice
   * is dropped.
   */
  private OnClickCallback callback;

  public BottomGenderDialog(Context context) {
    super(context, R.style.LodingDialog);
    View view = View.inflate(context, R.layout.dialog_gender, null);
    setContentView(view);
    AutoUtils.auto(view);

    closeView = (ImageView) view.findViewById(R.id.iv_close);
    manCheck = (CheckBox)view.findViewById(R.id.cb_check_man);
    manLayout = (LinearLayout)view.findViewById(R.id.ll_check_man);
    womanCheck = (CheckBox)view.findViewById(R.id.cb_check_woman);
    womanLayout = (LinearLayout)view.findViewById(R.id.ll_check_woman);
    doneView = (TextView)view.findViewById(R.id.tv_done);

    manLayout.setOnClickListener(this);
    womanLayout.setOnClickListener(this);
    doneView.setOnClickListener(this);
    closeView.setOnClickListener(this);

    // Preselects only when UserCache.isLogin() is true. Woman is checked only when data.sex equals the
    // FEMALE status string; any other value, null included, checks man. Otherwise both boxes start
    // unchecked.
    if (UserCache.isLogin()) {
      UserInfoResult resp = UserCache.getUserInfo();
      boolean isGirl = TextUtils.equals(GenderStatus.FEMALE.getStatus(), resp.data.sex);
      manCheck.setChecked(!isGirl);
      womanCheck.setChecked(isGirl);
    } else {
      manCheck.setChecked(false);
      womanCheck.setChecked(false);
    }

    Window window = this.getWindow();
    window.setWindowAnimations(R.style.dialogAnimation);
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
    lp.height = window.getWindowManager().getDefaultDisplay().getHeight() - AppUtil.getStatusBarHeight(context);
    window.setAttributes(lp); //设置生效
  }

  public BottomGenderDialog setOnClickCallback(OnClickCallback callback) {
    this.callback = callback;
    return this;
  }

  @Override
  public void onClick(View v) {
    // Clicks come from the two row layouts, and each branch sets both boxes together, so at most
    // one stays checked after a row tap.
    if (v.getId() == R.id.ll_check_man) {
      manCheck.setChecked(true);
      womanCheck.setChecked(false);
    } else if (v.getId() == R.id.ll_check_woman) {
      manCheck.setChecked(false);
      womanCheck.setChecked(true);
    } else if (v.getId() == R.id.tv_done) {
      dismiss();
      // Only the woman box decides the result. When neither box is checked, e.g. a logged-out user
      // who taps Done at once, MALE is reported.
      GenderStatus status = womanCheck.isChecked() ? GenderStatus.FEMALE : GenderStatus.MALE;
      if (callback != null) {
        callback.onGenderSelected(this, status);
      }
    } else if (v.getId() == R.id.iv_close) {
      dismiss();
    }

  }

  public interface OnClickCallback {
    void onGenderSelected(BottomGenderDialog dialog, GenderStatus status);
  }
}
