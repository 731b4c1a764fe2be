/*
 * Lists the SMS verification flows; each one carries the page title, submit button text and
 * success message shown for that flow.
 */
package com.zenbetra.benben.model;

//短信验证码
public enum  CheckSMSType {
    BIND_PHONE("绑定手机号","下一步","绑定成功"),//绑定手机号
    BIND_THIRD("绑定第三方账号","绑定","绑定成功"),		//绑定第三方账号
    UNBIND_THIRD("解绑第三方账号","解绑","解绑成功");		//解绑第三方账号

    /**
     * Package-private and set once in the constructor; code outside the package reads them through
     * the getters.
     */
    String title;
    String commitBtnText;
    String successTipText;

    CheckSMSType(String title,String commitBtnText,String successTipText) {
        this.title = title;
        this.commitBtnText = commitBtnText;
        this.successTipText = successTipText;
    }

    public String getTitle() {
        return title;
    }

    public String getCommitBtnText() {
        return commitBtnText;
    }

    public String getSuccessTipText() {
        return successTipText;
    }
}
