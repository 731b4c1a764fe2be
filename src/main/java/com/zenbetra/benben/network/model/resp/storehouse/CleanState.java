/*
 * Enumerates three clean states, each with a Chinese display label that getDesc returns.
 */
package com.zenbetra.benben.network.model.resp.storehouse;

public enum CleanState {
    UNCLEAN("未清货"),
    CLEANING("正在付款"),
    CLEAN_DONE("已申请清货");

    String desc;

    CleanState(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

}
