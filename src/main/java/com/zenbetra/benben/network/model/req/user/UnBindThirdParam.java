/*
 * Request parameters for unbinding a third-party account, combining the mobile and SMS code with
 * openId, source name and unionId; the name argument fills thirdPartyEnName and nothing is
 * validated.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * Description: 解绑第三方
 */

public class UnBindThirdParam extends BaseParam{
    public String mobile;//	手机号
    public String SMSCode;//	短信验证码
    public String openId;
    public String thirdPartyEnName;//	第三方登录来源
    public String unionId;//	第三方唯一ID


    /**
     * @param name     第三方登录来源
     */
    public UnBindThirdParam(String mobile, String SMSCode, String openId, String name, String unionId) {
        this.mobile = mobile;
        this.SMSCode = SMSCode;
        this.openId = openId;
        this.thirdPartyEnName = name;
        this.unionId = unionId;
    }


}
