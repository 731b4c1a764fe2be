/*
 * Holds two account summaries side by side, one under thirdPart and one under user. Both nested
 * types have the same fields and the same two helpers: one turns registerType into a platform
 * label, and the other tells whether the account has no mall orders, group orders or square posts.
 */
package com.zenbetra.benben.network.model.resp.user;

public class GetBothOfBindUserInfoResult {

    public DataBean data;

    public static class DataBean {
        /**
         * mallOrderNum (int, optional): 商城订单数量 ,
         groupOrderNum (int, optional): 拼团订单数量 ,
         sendSquareNum (int, optional): 发布广场数 ,
         registerTime (string, optional): 注册时间 ,
         nickName (string, optional): 昵称 ,
         portrait (string, optional): 头像 ,
         registerType (int, optional): 注册类型（0手动注册、1qq注册、2微信注册、3微博注册）
         */



        public ThridPart thirdPart;
        /**
         * This is a separate class from ThridPart despite identical fields, so values must be
         * copied field by field.
         */
        public UserBean user;

        public static class ThridPart {
            public int mallOrderNum;
            public int groupOrderNum;
            public int sendSquareNum;
            public String registerTime;
            public String nickName;
            public String portrait;
            public int registerType;
            /**
             * Not in the field list above. It reads false when absent.
             */
            public boolean isCurrentUser;

            /**
             * Maps 0 to 手机, 1 to QQ and 2 to 微信. Every other value, including 3 and any negative
             * or unknown code, falls through to 微博.
             */
            public String getRegisterPlatform() {
                String registerPlatform;
                if (this.registerType == 0) {
                    registerPlatform = "手机";
                } else if (this.registerType == 1) {
                    registerPlatform = "QQ";
                } else if (this.registerType == 2) {
                    registerPlatform = "微信";
                } else {
                    registerPlatform = "微博";
                }
                return registerPlatform;
            }
            /**
             * True only when all three counts are 0. For example, 0 mall orders, 0 group orders
             * and 1 square post give false.
             */
            public boolean isNoOrder() {
                return this.sendSquareNum==0&&this.mallOrderNum==0&&this.groupOrderNum==0;
            }
        }

        public static class UserBean {
            public int mallOrderNum;
            public int groupOrderNum;
            public int sendSquareNum;
            public String registerTime;
            public String nickName;
            public String portrait;
            public int registerType;
            public boolean isCurrentUser;


            /**
             * Same mapping as ThridPart's copy. Change both together to keep labels consistent.
             */
            public String getRegisterPlatform() {
                String registerPlatform;
                if (this.registerType == 0) {
                    registerPlatform = "手机";
                } else if (this.registerType == 1) {
                    registerPlatform = "QQ";
                } else if (this.registerType == 2) {
                    registerPlatform = "微信";
                } else {
                    registerPlatform = "微博";
                }
                return registerPlatform;
            }
            /**
             * Same test as ThridPart's isNoOrder: true only when every count is 0.
             */
            public boolean isNoOrder() {
                return this.sendSquareNum==0&&this.mallOrderNum==0&&this.groupOrderNum==0;
            }
        }
    }

}
