/*
 * Holds one storehouse's detail as a single data object. It reuses the clean-record and
 * detail-line types nested in StorehouselistResult instead of declaring its own, so both responses
 * share those shapes.
 */
package com.zenbetra.benben.network.model.resp.storehouse;

import java.io.Serializable;
import java.util.List;

public class StorehouseDetailResult {


    /**
     * data : {"id":"1","num":"10","userId":"3","groupId":"1","createtime":"2018-01-07","storeHouseDetails":[{"number":7,"commodityType":"1"},{"number":3,"commodityType":"2"}],"groupName":"美容美发","storehouseCleanRecordBTO":{"clean_time":"2018-01-07","fee":"10.00"}}
     */

    public DataBean data;

    /**
     * Serializable, so the whole bean, nested record and lines included, can be serialized at
     * once.
     */
    public static class DataBean implements Serializable {
        /**
         * id : 1
         * num : 10
         * userId : 3
         * groupId : 1
         * createtime : 2018-01-07
         * storeHouseDetails : [{"number":7,"commodityType":"1"},{"number":3,"commodityType":"2"}]
         * groupName : 美容美发
         * storehouseCleanRecordBTO : {"clean_time":"2018-01-07","fee":"10.00"}
         */

        public String id;
        public String num;
        public String userId;
        public String groupId;
        public String createtime;
        public String groupName;
        /**
         * Both flags are primitive booleans, so an absent key reads as false.
         */
        public boolean saveWorry;
        public boolean applaying;
        /**
         * This is the same type the list response uses. Editing it changes both responses.
         */
        public StorehouselistResult.DataBean.StorehouseCleanRecordBTOBean storehouseCleanRecordBTO;
        /**
         * Per-commodity lines, typed by StorehouselistResult's detail bean.
         */
        public List<StorehouselistResult.DataBean.StoreHouseDetailsBean> storeHouseDetails;

    }
}
