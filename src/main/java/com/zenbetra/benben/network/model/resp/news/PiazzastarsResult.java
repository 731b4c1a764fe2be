/*
 * List of user post entries with name, portrait, content, praise count, a record id and an images
 * list.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.util.List;

public class PiazzastarsResult {


    public List<DataBean> data;

    public static class DataBean {
        /**
         * nickName : 用户名称
         * headPortrait : 用户头像
         * images : [http://www.baidu.com/01.jgp,http://www.baidu.com/02.jgp,http://www.baidu.com/03.jgp]
         * content : 日常记录
         * praiseNumber : 11
         */

        public String nickName;
        public String headPortrait;
        public String content;
        public int praiseNumber;
        /**
         * squareRecordId has no key in the sample and stays null when the response omits it.
         */
        public String squareRecordId;
        public List<String> images;
    }
}
