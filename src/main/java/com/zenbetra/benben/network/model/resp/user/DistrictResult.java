/*
 * Holds the districts of a city. Each has its parent cityId, a name and an id.
 */
package com.zenbetra.benben.network.model.resp.user;

import java.util.List;

public class DistrictResult {


    /**
     * data : [{"cityId":"1","districtName":"test1","id":"11"}]
     */

    public List<DataBean> data;

    public static class DataBean {
        /**
         * cityId : 1
         * districtName : test1
         * id : 11
         */

        public String cityId;
        public String districtName;
        public String id;
    }
}
