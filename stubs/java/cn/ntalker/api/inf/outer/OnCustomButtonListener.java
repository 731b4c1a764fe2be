// Stand-in for Ntalker customer-service SDK: the app's button on the chat window's title bar.
package cn.ntalker.api.inf.outer;

import android.view.View;

public interface OnCustomButtonListener {

    boolean isHideExitButton();

    int setButtonSrc();

    View.OnClickListener setOnButtonClickListener();
}
