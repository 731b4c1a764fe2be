/*
 * Request to like an information item, carrying its id with the token and mac values passed to the
 * constructor.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 点赞资讯参数
 */

public class PariseInformationParam extends BaseParam {

    public PariseInformationParam(String id, String token, String mac) {
        this.id = id;
        this.token = token;
        this.mac = mac;
    }

    public String id;
    public String token;
    public String mac;
}
