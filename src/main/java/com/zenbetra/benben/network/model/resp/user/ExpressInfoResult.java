package com.zenbetra.benben.network.model.resp.user;

import java.util.List;

public class ExpressInfoResult {


    /**
     * data : {"EBusinessID":"YOUR_EBUSINESS_ID","ShipperCode":"ZTO","Traces":[{"AcceptTime":"2016/04/15 08:23:36","AcceptStation":"【杭州市】 已收件，单位：杭州快递点"},{"AcceptTime":"2016/04/15 09:02:33","AcceptStation":"【杭州市】 已发运 发往【北京市】"},{"AcceptTime":"2016/04/15 20:19:33","AcceptStation":"【北京市】 已到达，上一站是【杭州市】"},{"AcceptTime":"2016/04/16 07:20:33","AcceptStation":"【北京市】 北京昌平区北七家快递点，小哥正在努力的派件，请需要的朋友耐心等待。请相识的朋友彼此转告，请准备好正确的零钱、常用印章以便签收，如有问题，及时联系我【！！】。"},{"AcceptTime":"2016/04/16 10:38:00","AcceptStation":"【北京市】 快件已由北京昌平区北七家快递点完成派送，谢谢使用中通快递，期待再次为您服务！"}],"State":"3","Success":true,"LogisticCode":"75772975487778"}
     */

    public DataBean data;

    /**
     * Field names are capitalized to match the JSON keys exactly. Renaming them to Java style
     * breaks parsing unless a name mapping is added.
     */
    public static class DataBean {
        /**
         * EBusinessID : YOUR_EBUSINESS_ID
         * ShipperCode : ZTO
         * Traces : [{"AcceptTime":"2016/04/15 08:23:36","AcceptStation":"【杭州市】 已收件，单位：杭州快递点"},{"AcceptTime":"2016/04/15 09:02:33","AcceptStation":"【杭州市】 已发运 发往【北京市】"},{"AcceptTime":"2016/04/15 20:19:33","AcceptStation":"【北京市】 已到达，上一站是【杭州市】"},{"AcceptTime":"2016/04/16 07:20:33","AcceptStation":"【北京市】 北京昌平区北七家快递点，小哥正在努力的派件，请需要的朋友耐心等待。请相识的朋友彼此转告，请准备好正确的零钱、常用印章以便签收，如有问题，及时联系我【！！】。"},{"AcceptTime":"2016/04/16 10:38:00","AcceptStation":"【北京市】 快件已由北京昌平区北七家快递点完成派送，谢谢使用中通快递，期待再次为您服务！"}]
         * State : 3
         * Success : true
         * LogisticCode : 75772975487778
         */

        public String EBusinessID;
        public String ShipperCode;
        /**
         * State is a string code, e.g. "3", not an int.
         */
        public String State;
        public boolean Success;
        public String LogisticCode;
        /**
         * In the sample, traces run oldest first. AcceptTime is a slash-separated date string.
         */
        public List<TracesBean> Traces;

        public static class TracesBean {
            /**
             * AcceptTime : 2016/04/15 08:23:36
             * AcceptStation : 【杭州市】 已收件，单位：杭州快递点
             */

            public String AcceptTime;
            public String AcceptStation;
        }
    }
}
