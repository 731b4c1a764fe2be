/*
 * Pairs a record id with a mac string for a request payload; both are assigned as given.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SquareDetailParam extends BaseParam {
    public String squareId;
    public String mac;
    public SquareDetailParam(String squareId, String mac) {
        this.squareId = squareId;
        this.mac = mac;
    }

}
