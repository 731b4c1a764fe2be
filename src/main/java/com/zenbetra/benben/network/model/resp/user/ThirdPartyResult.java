package com.zenbetra.benben.network.model.resp.user;

import java.util.List;

/**
 * Holds the third-party accounts bound to a user and turns them into an array of platform names.
 */
public class ThirdPartyResult {


    /**
     * data : [{"openid":"OPEN_ID","thirdpartyEnname":"qq","thirdpartyNickname":"nick1"},{"openid":"OPEN_ID","thirdpartyEnname":"qq","thirdpartyNickname":"nick2"}]
     */

    public List<DataBean> data;

    public static class DataBean {
        /**
         * openid : OPEN_ID
         * thirdpartyEnname : qq
         * thirdpartyNickname : nick1
         * thirdpartyPortrait
         * unionId : UNION_ID
         */

        public String openid;
        public String unionId;
        /**
         * Platform name in English, as in the sample's qq. platforms() collects these values.
         */
        public String thirdpartyEnname;
        public String thirdpartyNickname;
        public String thirdpartyPortrait;
    }


    /**
     * Returns an empty array when data is null; otherwise it returns one thirdpartyEnname per
     * entry, in list order. For example, two qq bindings give {"qq","qq"}. indexOf uses DataBean's
     * identity equality, so each distinct entry object finds its own slot, at the cost of one scan
     * per entry.
     */
    public String[] platforms() {
        String[] opens = new String[0];
        if (data != null) {
            opens = new String[data.size()];
            for (DataBean dataBean : data) {
                opens[data.indexOf(dataBean)] = dataBean.thirdpartyEnname;
            }

        }
        return opens;
    }

}
