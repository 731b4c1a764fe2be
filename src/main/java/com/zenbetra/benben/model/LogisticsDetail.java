/*
 * One entry of a logistics timeline: its text and time, plus a view type marking it as the first,
 * a middle, the signed-for or the merchant-shipped entry.
 */
package com.zenbetra.benben.model;

public class LogisticsDetail {

    public static final int BEGAN = 1;      //起始
    public static final int MIDDLE = 2;                //中间
    public static final int END = 3;                //收件人签收
    public static final int START = 4;                //商家发货

    public int viewType;
    public String text;
    public String time;

    public LogisticsDetail(int viewType, String text, String time) {
        this.viewType = viewType;
        this.text = text;
        this.time = time;
    }
}
