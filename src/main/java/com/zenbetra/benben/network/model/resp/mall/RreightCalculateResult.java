package com.zenbetra.benben.network.model.resp.mall;

/**
 * 运费计算
 */
public class RreightCalculateResult {


    /**
     * data : 10
     */

    public double data;
}
