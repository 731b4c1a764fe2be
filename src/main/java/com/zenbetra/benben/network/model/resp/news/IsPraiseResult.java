/*
 * Wraps a single boolean isFlag inside data; if unassigned, it reads false.
 */
package com.zenbetra.benben.network.model.resp.news;

public class IsPraiseResult {


    /**
     * data : {"isFlag":false}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * isFlag : false
         */

        public boolean isFlag;
    }
}
