/*
 * Enum of group-buy types with display labels. getType maps a key to its label by constant name
 * and falls back to the OTHER label for a null or unknown key.
 */
package com.zenbetra.benben.network.model.resp.group;

/**
 * Description : 团购列表用的
 * <p>
 */
public enum GroupBuyingType {
    FULL("FULL", "整卷"),   //整卷
    PINMI("PINMI", "拼米"),   //拼米
    OTHER("OTHER", "其他");   //OTHER



    String other;
    String desc;

    GroupBuyingType(String key, String desc) {
        this.other = key;
        this.desc = desc;
    }

    public static String getType(String key){
        return FULL.name().equals(key) ? FULL.desc : (PINMI.name().equals(key)? PINMI.desc : (OTHER.desc));
    }
}
