package com.zenbetra.benben.network.model.resp.appupdate;

/**
 * Description : 检查app升级
 * <p>
 */
public class AppUpdateResult{

    /**     * data : {"content":"1、新增动态、搜索话题功能\n2、新增动态图片打包下载功能\n3、新增动态话题、图片分享功能\n4、修复了一些已知BUG\n","forceUpdate":false,"versionCode":"20","versionName":"2.4.0"}
     * msg : null
     * status : 0
     */

    public DataBean data;

    public static class DataBean {
        /**
         * content : 新版本更新内容
         * forceupdate : true
         * url : 下载链接
         */

        public String content;
        /**
         * A primitive, so this reads false when never set.
         */
        public boolean forceUpdate;
        public String url;
        /**
         * versionCode is a String (the sample shows "20"). It must be parsed before any numeric
         * comparison.
         */
        public String versionCode;
        public String versionName;
    }
}
