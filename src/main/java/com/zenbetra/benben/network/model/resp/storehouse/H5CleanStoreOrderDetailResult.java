/*
 * Wraps a response whose data is a list of H5ApplyCleanRewardsListResult entries.
 */
package com.zenbetra.benben.network.model.resp.storehouse;

import com.zenbetra.benben.network.model.resp.sign.H5ApplyCleanRewardsListResult;

import java.util.List;

public class H5CleanStoreOrderDetailResult {


    public List<H5ApplyCleanRewardsListResult> data;

}
