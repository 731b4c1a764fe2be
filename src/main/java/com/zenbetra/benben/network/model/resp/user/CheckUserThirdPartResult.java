package com.zenbetra.benben.network.model.resp.user;

/**
 * data is a bare boolean. A missing value reads as false.
 */
public class CheckUserThirdPartResult {


    /**
     * data : true
     */
    /**
     * true  可以绑定该第三方
     * false 次用户已绑定其它账户
     */
    public boolean data;


}
