/*
 * Holds a bare boolean data flag telling whether the sku exists.
 */
package com.zenbetra.benben.network.model.resp.ticket;

public class SkuIsExistResult {

    /**
     * data : true
     */

    public boolean data;

}
