/*
 * Orders MessageModel items by time, newest first, through a raw Comparator that casts both
 * arguments.
 */
package com.zenbetra.benben.utils;

import com.zenbetra.benben.model.MessageModel;

import java.util.Comparator;

/**
 * Description:  时间降序_消息列表排序比较器
 */
public class MessageComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        return compareByTimeDesc((MessageModel) obj1, (MessageModel) obj2);
    }

    /**
     * 时间降序排列算法。
     *
     * @param o1 MessageModel
     * @param o2 MessageModel
     * @return
     */
    public int compareByTimeDesc(MessageModel o1, MessageModel o2) {  //自定义比较方法
        Long userId1 = o1.time;
        Long userId2 = o2.time;
        // The arguments are reversed for descending order: times 5 and 9 give Long(9).compareTo(5)
        // > 0, so the time-9 item sorts first.
        return userId2.compareTo(userId1);
    }
}
