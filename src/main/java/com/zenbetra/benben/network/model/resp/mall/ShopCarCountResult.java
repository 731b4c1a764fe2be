/*
 * Wraps a single int count in data; if unassigned, it reads 0.
 */
package com.zenbetra.benben.network.model.resp.mall;

public class ShopCarCountResult {


    /**
     * data : 6
     */

    public int data;
}
