/*
 * Request parameter that carries one refresh token string, set through the constructor, on top of
 * what BaseParam provides.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

public class UserRefreshTokenParam extends BaseParam {

    public String refreshToken;

    public UserRefreshTokenParam(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
