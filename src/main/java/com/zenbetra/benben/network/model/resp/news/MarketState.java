/*
 * Maps activity states to display text and a background drawable. getDesc works from the constant
 * name, while getCheckOut and getCheckOutBg work from the ordinal, so the declaration order of the
 * constants matters.
 */
package com.zenbetra.benben.network.model.resp.news;

import com.zenbetra.benben.R;

/**
 * 活动状态：INITIAL 即将开始，START 进行中，END 已结束
 */
public enum MarketState{
    INITIAL("INITIAL", "即将开始"),
    START("START", "进行中"),
    END("END", "已结束");

    String state;
    String desc;

    MarketState(String s, String desc) {
        this.state = s;
        this.desc = desc;
    }



    public static String getDesc(String code) {
        String desc;
        // Any code other than the exact names INITIAL or END falls back to START's text; this
        // includes null and lowercase forms, so getDesc("end") returns START's text.
        if (INITIAL.name().equals(code)) {
            desc = INITIAL.desc;
        } else if (END.name().equals(code)) {
            desc = END.desc;
        } else {
            desc = START.desc;
        }
        return desc;
    }

    /**
     * 按序号取状态描述，未知序号按进行中处理
     */
    public static String getCheckOut(int index) {
        // Ordinals are 0, 1 and 2 in declaration order: getCheckOut(2) gives END's text, and 1 or
        // any out-of-range index such as 5 gives START's.
        return INITIAL.ordinal() == index ? INITIAL.desc : (END.ordinal() == index ? END.desc : START.desc);
    }


    /**
     * 按序号取状态背景，只有已结束使用灰色背景
     */
    public static int getCheckOutBg(int index) {
        // INITIAL's ordinal and every other non-END index share the same drawable; only index 2
        // picks the other one.
        return INITIAL.ordinal() == index ? R.drawable.bg_box_4_d2a475 : (END.ordinal() == index ? R.drawable.bg_box_4_ebebeb : R.drawable.bg_box_4_d2a475);
    }
}
