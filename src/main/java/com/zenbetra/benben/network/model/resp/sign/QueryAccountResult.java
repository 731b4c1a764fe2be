/*
 * Wraps a single int in data, which reads 0 if never assigned.
 */
package com.zenbetra.benben.network.model.resp.sign;

import java.io.Serializable;

public class QueryAccountResult implements Serializable {
    public int data;
}
