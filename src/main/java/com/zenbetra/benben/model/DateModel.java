/*
 * Holds either a week label, set through the two-argument constructor, or a year, month and day
 * date together with res; it has no logic.
 */
package com.zenbetra.benben.model;

public class DateModel {
    public boolean isWeek;
    public String weekName;
    public int res;
    public int year;
    public int month;
    public int day;

    public DateModel() {

    }

    public DateModel(boolean isWeek, String weekName) {
        this.isWeek = isWeek;
        this.weekName = weekName;
    }
}
