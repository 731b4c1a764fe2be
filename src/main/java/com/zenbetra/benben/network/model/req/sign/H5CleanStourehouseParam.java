/*
 * Wraps one prize-data string as a request payload; the constructor stores it unchanged.
 */
package com.zenbetra.benben.network.model.req.sign;

import com.zenbetra.benben.network.model.base.BaseParam;

public class H5CleanStourehouseParam extends BaseParam {
    public String clearPrizeData;

    public H5CleanStourehouseParam(String clearPrizeData) {
        this.clearPrizeData = clearPrizeData;
    }
}
