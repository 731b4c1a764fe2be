/*
 * Request for one information item's details, carrying its id together with the token and mac
 * values given to the constructor.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

public class InformationDetailParam extends BaseParam {
    public InformationDetailParam(String id, String token, String mac) {
        this.id = id;
        this.token = token;
        this.mac = mac;
    }

    public String id;
    public String token;
    public String mac;
}
