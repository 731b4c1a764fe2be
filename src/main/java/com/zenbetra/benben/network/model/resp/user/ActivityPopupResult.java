package com.zenbetra.benben.network.model.resp.user;

public class ActivityPopupResult {


    /**
     * data : {"year":false,"month":false,"week":false,"canpopup":true}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * year : false
         * month : false
         * week : false
         * canpopup : true
         */

        public boolean year;
        public boolean month;
        public boolean week;
        /**
         * url is not in the sample and reads null when absent.
         */
        public String url;
        public boolean canpopup;
    }
}
