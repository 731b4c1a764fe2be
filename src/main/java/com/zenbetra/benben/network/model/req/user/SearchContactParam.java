/*
 * Request parameters carrying one nickname to search for, stored exactly as passed.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * Description:根据昵称搜索联系人
 */

public class SearchContactParam extends BaseParam {
    public String nickName;

    public SearchContactParam(String nickName) {
        this.nickName = nickName;
    }
}
