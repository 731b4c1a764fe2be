/*
 * Flat data holder of three Strings; postage and expireTime are kept as text, not numbers.
 */
package com.zenbetra.benben.network.model.resp.sign;

public class H5ContinuePayResult {
    public String encryptionParameter;
    public String postage;
    public String expireTime;
}
