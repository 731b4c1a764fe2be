/*
 * Holds the list of provinces. Each has a name and the id that CityResult entries carry as
 * provinceId.
 */
package com.zenbetra.benben.network.model.resp.user;

import java.util.List;

public class ProvinceResult {


    /**
     * data : [{"provinceName":"test","id":"1"}]
     */

    public List<DataBean> data;

    public static class DataBean {
        /**
         * provinceName : test
         * id : 1
         */

        public String provinceName;
        public String id;
    }
}
