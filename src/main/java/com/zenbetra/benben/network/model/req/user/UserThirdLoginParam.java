/*
 * Builds the request parameter for a third-party login from the open id, union id, platform type,
 * avatar and nickname. The nickname is stored only in encoded form.
 */
package com.zenbetra.benben.network.model.req.user;

import android.text.TextUtils;
import android.util.Base64;

import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.utils.Base64Util;

public class UserThirdLoginParam extends BaseParam {
    //第三方登录返回的id
    public String openId;
    //第三方登录返回的uninid
    public String unionId;
    //平台类型
    public String thirdPartyEnName;
    //用户头像地址，可选
    public String portrait;
    //用户的昵称，可选
    public String nickname;


    public UserThirdLoginParam(String openid, String unionId, String type, String header, String nickname) {
        this.openId = openid;
        this.thirdPartyEnName = type;
        this.portrait = header;
        // A null or empty nickname stays null. Any other value is replaced by the result of
        // Base64Util.encode with the NO_WRAP flag, so the field never holds the raw text.
        this.nickname = nickname!=null&&!TextUtils.isEmpty(nickname)?Base64Util.encode(nickname, Base64.NO_WRAP):null;
        this.unionId = unionId;
    }


    @Override
    public String toString() {
        // Prints the stored values, so the nickname appears in its encoded form, and the openId
        // field is labelled openid in the output.
        return "UserThirdLoginParam{" +
                "openid='" + openId + '\'' +
                ", unionId='" + unionId + '\'' +
                ", thirdPartyEnName='" + thirdPartyEnName + '\'' +
                ", portrait='" + portrait + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
