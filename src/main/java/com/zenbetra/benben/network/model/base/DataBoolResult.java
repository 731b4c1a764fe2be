/*
 * Response model whose only payload is a boolean data field.
 */
package com.zenbetra.benben.network.model.base;

public class DataBoolResult {

    public boolean data;

}
