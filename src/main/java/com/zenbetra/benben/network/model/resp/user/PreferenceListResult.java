package com.zenbetra.benben.network.model.resp.user;

import android.text.TextUtils;

import com.zenbetra.benben.cache.UserCache;

import java.util.List;

public class PreferenceListResult {

    /**
     * data : {"list":[{"classificationImg":"upload/2018-01-01/1504624026529.jpg","classificationName":"company","id":"8"}]}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * classificationImg : upload/2018-01-01/1504624026529.jpg
         * classificationName : company
         * id : 8
         */

        public List<ListBean> list;

        /**
         * True if any item's userId equals UserCache.getUserId(). A null or empty list gives false.
         * TextUtils.equals treats two nulls as equal.
         */
        public boolean isWritePreference() {
            boolean isWritePreference = false;
            if (list != null) {
                if (!list.isEmpty()) {
                    for (ListBean listBean : list) {
                        if (TextUtils.equals(UserCache.getUserId(), listBean.userId)) {
                            isWritePreference = true;
                        }
                    }
                }
            }
            return isWritePreference;
        }

        public static class ListBean {
            public String classificationImg;
            public String classificationName;
            public String id;
            //是否选中
            public boolean isChecked;
            //用户id  当获取用户自身个人偏好时 会有值返回
            public String userId;
        }
    }
}
