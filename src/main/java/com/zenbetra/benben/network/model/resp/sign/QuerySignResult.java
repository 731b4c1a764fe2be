/*
 * Plain data holder whose data is a list of sign records, each with an int signType code and its
 * times kept as Strings.
 */
package com.zenbetra.benben.network.model.resp.sign;

import java.io.Serializable;
import java.util.List;

public class QuerySignResult implements Serializable {

    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String userId;
        public int signType;
        public String signTime;
        public String createTime;
    }
}
