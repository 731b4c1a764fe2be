/*
 * Wraps a single int count in data; if unassigned, it reads 0.
 */
package com.zenbetra.benben.network.model.resp.inmail;

public class inMailUnreadResult {
    public int data;
}
