/*
 * Holds the cities of a province. Each city has a postNo, its provinceId, a name and an id.
 */
package com.zenbetra.benben.network.model.resp.user;

import java.util.List;

public class CityResult {


    /**
     * data : [{"postNo":"11","provinceId":"1","cityName":"test","id":"3"}]
     */

    public List<DataBean> data;

    public static class DataBean {
        /**
         * postNo : 11
         * provinceId : 1
         * cityName : test
         * id : 3
         */

        public String postNo;
        /**
         * Parent province key. The samples pair it with ProvinceResult ids.
         */
        public String provinceId;
        public String cityName;
        public String id;
    }
}
