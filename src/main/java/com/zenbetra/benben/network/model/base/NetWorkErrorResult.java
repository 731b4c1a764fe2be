/*
 * Error response model holding msg, msgText and msgUrl string fields.
 */
package com.zenbetra.benben.network.model.base;

public class NetWorkErrorResult {

    public String msg;
    public String msgText;
    public String msgUrl;

}
