/*
 * Receives the Umeng push registration outcome and only writes it to the log: the device token on
 * success, the code and message on failure.
 */
package com.zenbetra.benben.utils;

import com.zenbetra.benben.AppContext;
import com.umeng.message.IUmengRegisterCallback;

/**
 * 友盟推送注册结果, 只记录日志
 */
public class UmengRegisterCallbackImpl implements IUmengRegisterCallback {

    @Override
    public void onSuccess(String deviceToken) {
        LogUtil.i(AppContext.appTag, "umeng push register success, deviceToken = " + deviceToken);
    }

    @Override
    public void onFailure(String code, String message) {
        LogUtil.e(AppContext.appTag, "umeng push register failed: " + code + " " + message);
    }
}
