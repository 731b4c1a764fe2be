/*
 * Maps a gender to its server code and display text; getValue returns the female text for anything
 * other than MALE.
 */
package com.zenbetra.benben.network.model.req.user;

/**
 * 性别, 服务端的值 M男 F女
 */
public enum GenderStatus {
    MALE("M"), FEMALE("F");

    private String status;

    GenderStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * 显示用的性别文字
     */
    public String getValue() {
        return this == MALE ? "男" : "女";
    }
}
