/*
 * Sorts BaseDraft objects by createTime, newest first; any other type fails the cast.
 */
package com.zenbetra.benben.utils;

import com.zenbetra.benben.model.draft.BaseDraft;

import java.util.Comparator;

public class DraftComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareByCreateTime((BaseDraft) o1,(BaseDraft)o2);
    }

    public int compareByCreateTime(BaseDraft d1,BaseDraft d2){
        // Comparing d2 to d1 reverses the order, so createTime 200 sorts before 100.
        return Long.valueOf(d2.createTime).compareTo(Long.valueOf(d1.createTime));
    }
}
