/*
 * Wraps one double in data; the sample value -1 shows it can be negative.
 */
package com.zenbetra.benben.network.model.resp.mall;

public class FreeFreightAmountResult {


    /**
     * data : -1
     */

    public double data;
}
