/*
 * Response model whose only payload is a string data field.
 */
package com.zenbetra.benben.network.model.base;

public class DataResult {

    public String data;

}
