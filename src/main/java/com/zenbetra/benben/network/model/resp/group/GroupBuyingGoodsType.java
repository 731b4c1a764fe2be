/*
 * Enum of group-buy goods types, each with a key and a display label, plus static lookups from key
 * to label and from key to background drawable.
 */
package com.zenbetra.benben.network.model.resp.group;

import com.zenbetra.benben.R;

/**
 * Description : 团购列表用的
 * <p>
 */
public enum GroupBuyingGoodsType {
    ENTIRETY("ENTIRETY", "整卷"),   //整卷
    SUB_PACKAGE("SUB_PACKAGE", "拼米"),   //拼米
    OTHER("OTHER", "其他");   //OTHER



    String other;
    String desc;

    GroupBuyingGoodsType(String key, String desc) {
        this.other = key;
        this.desc = desc;
    }

    public static String getType(String key){
        // Matches on the constant name, not the stored key field. A null or unknown key gives the
        // OTHER label.
        return ENTIRETY.name().equals(key) ? ENTIRETY.desc : (SUB_PACKAGE.name().equals(key)? SUB_PACKAGE.desc : (OTHER.desc));
    }

    public static int getBackground(String key){
        // ENTIRETY and any unmatched key share bg_box_3_d2a475. Only SUB_PACKAGE gets
        // bg_box_5_00c49f.
        return ENTIRETY.name().equals(key) ? R.drawable.bg_box_3_d2a475 : (SUB_PACKAGE.name().equals(key)? R.drawable.bg_box_5_00c49f : (R.drawable.bg_box_3_d2a475));
    }
}
