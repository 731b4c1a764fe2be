/*
 * Sets up the chat SDK's custom title-bar button: exit button hidden, no button image (0) and no
 * click listener (null).
 */
package com.zenbetra.benben.utils;

import android.view.View;

import cn.ntalker.api.inf.outer.OnCustomButtonListener;

public class OnXiaoNengChatTitleBar implements OnCustomButtonListener {

    @Override
    public boolean isHideExitButton() {
        return true;
    }

    @Override
    public int setButtonSrc() {
        return 0;
    }

    @Override
    public View.OnClickListener setOnButtonClickListener() {
        return null;
    }

}
