/*
 * Response model for the signed-in user's profile; both levels are Serializable, and id and userId
 * are separate fields.
 */
package com.zenbetra.benben.network.model.resp.user;

import java.io.Serializable;

/**
 * 当前登录用户的信息, 由UserCache保存
 */
public class UserInfoResult implements Serializable {

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * 小能客服/统计使用的用户id
         */
        public String id;
        public String userId;
        public String nickName;
        public String mobile;
        public String headPortrait;
        /**
         * 性别 M男 F女
         */
        public String sex;
        public String birthday;
        public String signature;
        public String cover;
        public String qqNumber;
        /**
         * 星座
         */
        public int constellation;
        /**
         * 用户等级
         */
        public int cardLevel;
        public boolean breakSign;
        public int dynamicNumber;
        public int fansCount;
        public int followCount;
        public int photo;
    }
}
