// Stand-in for Umeng push SDK: how device registration reports its outcome.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
