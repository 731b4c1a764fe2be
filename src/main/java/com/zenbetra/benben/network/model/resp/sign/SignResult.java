/*
 * Wraps a single boolean in data, which reads false when never assigned.
 */
package com.zenbetra.benben.network.model.resp.sign;

import java.io.Serializable;

public class SignResult implements Serializable
{
    public boolean data;
}
