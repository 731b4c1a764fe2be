/*
 * Twelve zodiac signs, each with a Chinese display name and an icon drawable, looked up from a
 * zero-based position.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.R;

public enum UserConstellation {
    Aquarius("水瓶座", R.drawable.ic_me_shuiping),
    Pisces("双鱼座", R.drawable.ic_me_shuangyu),
    Aries("白羊座", R.drawable.ic_me_baiyang),
    Taurus("金牛座", R.drawable.ic_me_jinniu),
    Gemini("双子座", R.drawable.ic_me_shuangzi),
    Cancer("巨蟹座", R.drawable.ic_me_juxie),
    Leo("狮子座", R.drawable.ic_me_shizi),
    Virgo("处女座", R.drawable.ic_me_chunv),
    Libra("天秤座", R.drawable.ic_me_tianping),
    Scorpio("天蝎座", R.drawable.ic_me_tianxie),
    Sagittarius("射手座", R.drawable.ic_me_sheshou),
    Capricorn("摩羯座", R.drawable.ic_me_mojie);

    UserConstellation(String name, int res) {
        this.name = name;
        this.res = res;
    }

    /**
     * getName returns this Chinese label, unlike the built-in name(), which returns the constant
     * name such as "Aquarius".
     */
    String name;
    int res;

    public int getRes() {
        return res;
    }

    public String getName() {
        return name;
    }

    /**
     * Positions 0 to 11 follow declaration order starting at Aquarius, the same as ordinal order,
     * so 5 gives Cancer; any other position, including a negative one, returns null, which callers
     * must check before calling getRes or getName.
     */
    public static UserConstellation newInstance(int position) {
        switch (position) {
            case 0:
                return Aquarius;
            case 1:
                return Pisces;
            case 2:
                return Aries;
            case 3:
                return Taurus;
            case 4:
                return Gemini;
            case 5:
                return Cancer;
            case 6:
                return Leo;
            case 7:
                return Virgo;
            case 8:
                return Libra;
            case 9:
                return Scorpio;
            case 10:
                return Sagittarius;
            case 11:
                return Capricorn;
        }
        return null;
    }
}
