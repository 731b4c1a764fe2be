/*
 * Plain data holder whose data is a list of sign reward entries; the outer class is Serializable
 * and no member has behaviour.
 */
package com.zenbetra.benben.network.model.resp.sign;

import java.io.Serializable;
import java.util.List;

public class ObtainSignRewardResult implements Serializable {

    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String recordId;
        public int continuouDay;
        public String userId;
        public String rewardName;
        public String rewardDescribe;
        public int rewardType;
        public String createTime;
    }
}
