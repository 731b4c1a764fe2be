/*
 * Enumerates the delivery stages a group-buy item passes through, pairing each with a display
 * label and a flag for whether its goods may be cleared. A raw server string is mapped to a
 * constant by exact name match, with UN_ENTER_STOREHOME as the fallback. A second helper picks a
 * color resource for a raw state string without building the enum.
 */
package com.zenbetra.benben.network.model.resp.order;

import android.text.TextUtils;

import com.zenbetra.benben.R;

/**
 * 团购商品的发货模式
 */
public enum GroupBuyGoodsDeliveryState {
    UN_ENTER_STOREHOME("未到货", false), //未入库
    ENTERING_STOREHOME("已入库", false), //正在入库
    ENTER_STOREHOME("可清货", true), //商品入库完成 此时商家可设置发货模式
    DELIVERYING("清货中", true), //商品正在电子面单阶段
    HAS_DELIVERY("已清货", true); //商品已完成发货

    private final String deliveryStateValue;
    /**
     * True for the last three stages only; OrderDetailResult.DataBean.groupBuyGoodsCleanState
     * reads it through the lookup below.
     */
    private final boolean cleanGoodsState;

    GroupBuyGoodsDeliveryState(String value, boolean cleanGoodsState) {
        this.deliveryStateValue = value;
        this.cleanGoodsState = cleanGoodsState;
    }

    public String getDeliveryStateValue() {
        return deliveryStateValue;
    }

    public boolean isCleanGoodsState() {
        return cleanGoodsState;
    }

    public static GroupBuyGoodsDeliveryState getGroupBuyGoodsDeliveryState(String deliveryState) {
        // Default for null, empty or unrecognised strings, so callers never get null back.
        GroupBuyGoodsDeliveryState state = UN_ENTER_STOREHOME;
        if (!TextUtils.isEmpty(deliveryState)) {
            GroupBuyGoodsDeliveryState[] deliveryStates = GroupBuyGoodsDeliveryState.values();
            for (GroupBuyGoodsDeliveryState groupBuyGoodsDeliveryState : deliveryStates) {
                // Matching is case-sensitive against the constant name, e.g. "DELIVERYING" maps to
                // DELIVERYING but "deliverying" falls back to UN_ENTER_STOREHOME.
                if (TextUtils.equals(deliveryState, groupBuyGoodsDeliveryState.name())) {
                    state = groupBuyGoodsDeliveryState;
                    break;
                }
            }
        }
        return state;
    }

    public static int getGroupBuyGoodsDeliveryStateColor(String deliveryState) {
        // Only the exact ENTER_STOREHOME name gets the first color; every other string, null
        // included, gets the second.
        if (TextUtils.equals(ENTER_STOREHOME.name(), deliveryState)) {
            return R.color.color_00c49f;
        } else {
            return R.color.color_aeb3ba;
        }
    }
}
