/*
 * Holds the user's point tasks, each entry giving a task's reward, kind and completion state as
 * small integer codes.
 */
package com.zenbetra.benben.network.model.resp.point;

import java.util.List;

public class MyPointTaskCoreResult {

    /**
     * Unlike most result classes here, data is a list directly rather than a single bean.
     */
    public List<DataBean> data;

    public static class DataBean {
        /**
         * 每日积分任务简称
         */
        public String userTaskPointId;
        /**
         * 赠送积分名称
         */
        public String name;
        /**
         * 用户任务创建时间
         */
        public String userTaskCreateTime;
        /**
         * 完成任务添加积分
         */
        public int point;
        /**
         * 1:普通，2：签到，3：生日
         */
        public int type;
        /**
         * 每日任务更新
         */
        public String userTaskDateTime;
        /**
         * id
         */
        public String id;
        /**
         * 0:未完成 1:完成 2:领取状态 3.不符合条件
         */
        public int userTaskState;
    }
}
