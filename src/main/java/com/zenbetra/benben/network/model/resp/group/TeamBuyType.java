/*
 * Enum of group-buy team states with display labels, plus static lookups that turn a state string
 * into a label, a list background, an order background or a cancel check. A nested enum supplies
 * delivery-state labels, used when a successful group buy has its delivery state set to YES. Every
 * lookup compares against constant names and falls back to a default for null or unknown input.
 */
package com.zenbetra.benben.network.model.resp.group;

import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.req.order.PayState;

/**
 * Description : 拼单状态
 * <p>
 */
public enum TeamBuyType {
    NO("NO", "未开团"),   //未开
    ING("ING", "团购中"),   //开团
    END("END", "已截团"),   //截团
    SUCCESS("SUCCESS", "已成团"),   //成团
    FAIL("FAIL", "已流团"),   //流团
    DOWN("DOWN", "未上架");   //下架



    String ing;
    String desc;

    TeamBuyType(String key, String desc) {
        this.ing = key;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public static String getDesc(String key, String deliveryState) {
        // Checks ING, END, SUCCESS, FAIL and DOWN in turn. SUCCESS with deliveryState YES yields
        // the delivery label, so (SUCCESS, YES) gives 已完成 and (SUCCESS, NO) gives 已成团. An unknown
        // or null key gives the NO label.
        return ING.name().equals(key) ? ING.desc : (END.name().equals(key) ? END.desc : (SUCCESS.name().equals(key) ? ((DeliveryState.YES.name().equals(deliveryState)) ? DeliveryState.YES.desc : SUCCESS.desc) : (FAIL.name().equals(key) ? FAIL.desc : (DOWN.name().equals(key) ? DOWN.desc : NO.desc))));
    }

    public static int getBackgroud(String key){
        // Only ING maps to bg_box_5_00c49f. Every other key, including unknown ones, gets
        // bg_box_55_gray.
        return ING.name().equals(key) ? R.drawable.bg_box_5_00c49f : (END.name().equals(key) ? R.drawable.bg_box_55_gray : (SUCCESS.name().equals(key) ? R.drawable.bg_box_55_gray : (FAIL.name().equals(key) ? R.drawable.bg_box_55_gray : (DOWN.name().equals(key) ? R.drawable.bg_box_55_gray : R.drawable.bg_box_55_gray))));
    }

    public static int getOrderBackground(String key){
        // Only END maps to bg_box_44_gray. Every other key, including unknown ones, gets
        // bg_box_4_d85800.
        return ING.name().equals(key) ? R.drawable.bg_box_4_d85800 : (END.name().equals(key) ? R.drawable.bg_box_44_gray : (SUCCESS.name().equals(key) ? R.drawable.bg_box_4_d85800 : (FAIL.name().equals(key) ? R.drawable.bg_box_4_d85800 : (DOWN.name().equals(key) ? R.drawable.bg_box_4_d85800 : R.drawable.bg_box_4_d85800))));
    }

    /**
     * Returns true only when the payment state is PAY_SUCCESS and the team state is END, FAIL or
     * SUCCESS. For example, PAY_SUCCESS with ING returns false, and any other payment state
     * returns false.
     */
    public static boolean isNotCancleOrder(String outTradeState, String teamBuyType){
        boolean isNotCancle = false;
        if (PayState.PAY_SUCCESS.name().equals(outTradeState)){
            isNotCancle = END.name().equals(teamBuyType) || FAIL.name().equals(teamBuyType) || SUCCESS.name().equals(teamBuyType);
        }
        return isNotCancle;
    }

    public enum  DeliveryState{
        NO("NO", "未到货"),
        DOING("DOING", "已入库"),
        YES("YES", "已完成");
        String state;
        String desc;

        DeliveryState(String state, String desc) {
            this.state = state;
            this.desc = desc;
        }
    }
}
