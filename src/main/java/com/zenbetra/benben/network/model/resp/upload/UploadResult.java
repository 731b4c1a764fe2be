/*
 * Holds the record of an uploaded file: its id, relative url and creation time.
 */
package com.zenbetra.benben.network.model.resp.upload;

public class UploadResult {


    /**
     * data : {"id":10,"url":"upload/2017-09-05/1504624024306.jpg","createTime":"2018-01-07 16:00:00"}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * id : 10
         * url : upload/2017-09-05/1504624024306.jpg
         * createTime : 2018-01-07 16:00:00
         */

        public String id;
        /**
         * A relative path in upload/ form, not an absolute URL.
         */
        public String url;
        public String createTime;
    }
}
