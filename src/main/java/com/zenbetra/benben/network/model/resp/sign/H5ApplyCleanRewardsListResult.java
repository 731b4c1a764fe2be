/*
 * Flat data holder for one prize record; every field, including identificationStatus, is a String.
 */
package com.zenbetra.benben.network.model.resp.sign;

public class H5ApplyCleanRewardsListResult {
    public String id;
    public String unpakeingSuccessTime;
    public String prizeName;
    public String identificationStatus;
    public String prizeImg;
}
