/*
 * Plain data holder of sign-in summary values: counters, rule text and flags in one nested
 * DataBean with no logic.
 */
package com.zenbetra.benben.network.model.resp.sign;

import java.io.Serializable;
import java.util.List;

public class SignInfoResult implements Serializable {

    public DataBean data;

    public static class DataBean {

        public int continueCount;
        public int continueMaxCount;
        public int signCount;
        public int daysRemain;
        public int nextPoint;
        public int currentMonthMaxDay;
        public int exchangeRate;
        public int supplementCard;
        public String currentDateTime;
        public boolean nowSign;
        public String loseEfficacy;
        public int allSignRecord;
        public String pointActivityRules;
        /**
         * activityRules is a list while pointActivityRules is a single String; either can be null.
         */
        public List<String> activityRules;
    }
}
