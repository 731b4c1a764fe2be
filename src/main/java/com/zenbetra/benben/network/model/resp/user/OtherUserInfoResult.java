/*
 * Holds another user's profile: nickname, avatar, counts of fans, follows, posts and groups,
 * level, sex, relation flags and card counters. Both levels are Serializable.
 */
package com.zenbetra.benben.network.model.resp.user;

import java.io.Serializable;

public class OtherUserInfoResult implements Serializable{

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * 用户名称
         */
        public String nickName;

        /**
         * 头像
         */
        public String headPortrait;

        /**
         * Counts are primitive ints, so an absent key reads as 0 rather than null.
         */
        public int fansCount;

        public int followCount;

        /**
         * 动态数
         */
        public int dynamicNumber;
        /**
         * 加群数
         */
        public int addGroupNumber;

        /**
         * Cover image reference as a String.
         */
        public String cover;
        /**
         * 用户等级
         */
        public int cardLevel;

        /**
         * 性别 M男 F女
         */
        public String sex;

        /**
         * 欢迎页图片
         */
        public int photo;

        /**
         * 是否关注
         */

        public boolean isFollow;
        /**
         * 是否粉丝
         */
        public boolean isFans;

        public String signature;

        public String userId;
        /**
         * 星座
         */
        public int constellation;

        /**
         * Card counters as ints, which read as 0 when absent.
         */
        public int signCardNumber;

        public int tapeCardNumber;

        /**
         * Reads false when absent.
         */
        public boolean breakSign;

    }
}
