/*
 * Maps a card level (0 to 3) and an expired flag to a clock icon drawable.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.R;

public enum TitleStateResType {

    UN_SHOW(0, 0, false),//不显示
    NEW_SHOW_BREAK(R.drawable.icon_clock_1, 1, true),//已到期新人
    NEW_SHOW(R.drawable.icon_clock_1continuous, 1, false),//未到期新人
    DAREN_BREAK(R.drawable.icon_clock_2, 2, true),//已到期达人
    DAREN(R.drawable.icon_clock_2continuous, 2, false),//未到期达人
    STAR_BREAK(R.drawable.icon_clock_3, 3, true),//已到期大人物
    STAR(R.drawable.icon_clock_3continuous, 3, false);//未到期大人物

    int res;
    int cardLevel;
    boolean breakSign;

    TitleStateResType(int res, int cardLevel, boolean breakSign) {
        this.res = res;
        this.breakSign = breakSign;
        this.cardLevel = cardLevel;
    }

    /**
     * Returns the res of the first constant matching both level and flag, else UN_SHOW's 0: level
     * 2 with breakSign true finds DAREN_BREAK and icon_clock_2, while level 0 with true, or level
     * 4, matches nothing and gives 0.
     */
    public static int titleStateRes(int cardLevel, boolean breakSign) {
        TitleStateResType returnType = UN_SHOW;
        for (TitleStateResType type : values()) {
            if (Boolean.valueOf(type.breakSign).equals(breakSign) && type.cardLevel == cardLevel) {
                returnType = type;
                break;
            }
        }
        return returnType.res;
    }
}
