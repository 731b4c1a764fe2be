/*
 * Article draft; the constructor fixes draftType to 2, and the title, cover path and body blocks
 * start out null.
 */
package com.zenbetra.benben.model.draft;

import com.zenbetra.benben.view.richeditor.EditData;

import java.util.ArrayList;

/**
 * 文章草稿: 标题, 封面本地路径, 正文块
 */
public class DraftArticle extends BaseDraft {

    public String title;
    public String titleImage;
    public ArrayList<EditData> list;

    public DraftArticle() {
        super(2);
    }
}
