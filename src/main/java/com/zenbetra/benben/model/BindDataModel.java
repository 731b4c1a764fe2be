/*
 * Records whether a third-party account is bound and the data for that binding; reset() returns
 * both to unbound and null.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.network.model.resp.user.ThirdPartyResult;

//保存绑定数据
public class BindDataModel {
    public boolean isBind;
    public ThirdPartyResult.DataBean mData;

    public void reset(){
        isBind = false;
        mData = null;
    }
}
