/*
 * Base for locally saved drafts: each new draft gets a generated id and the current time, and
 * updateTime moves that time forward on a later save.
 */
package com.zenbetra.benben.model.draft;

import com.zenbetra.benben.utils.IDGenerateUtils;

import java.io.Serializable;

/**
 * 本地草稿, draftType: 1 广场帖子, 2 文章 (与HomeSquareDraftSelection的类型相同)
 */
public class BaseDraft implements Serializable {

    public String id;
    public long createTime;
    public int draftType;
    /**
     * The constructor does not set this, so it stays null until assigned.
     */
    public String labelId;

    public BaseDraft(int draftType) {
        this.id = IDGenerateUtils.generateId();
        this.createTime = System.currentTimeMillis();
        this.draftType = draftType;
    }

    /**
     * 再次保存时刷新时间, 草稿列表按时间倒序
     */
    public void updateTime() {
        this.createTime = System.currentTimeMillis();
    }
}
