/*
 * Plain holder for a device identifier string and a MAC address string, with no logic.
 */
package com.zenbetra.benben.model;

public class DeviceInfo {
    public String device_id;
    public String mac;
}
