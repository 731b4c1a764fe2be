/*
 * Tags a saved BaseDraft as a square post or an article so that a multi-type draft list can choose
 * its layout. Unlike the other wrappers, the item is typed as BaseDraft.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenbetra.benben.model.draft.BaseDraft;

public class HomeSquareDraftSelection implements MultiItemEntity {

    public static final int SQUARE = 1;                //广场
    public static final int ARTICLE = 2;      //文章

    public int viewType;
    public BaseDraft t;

    @Override
    public int getItemType() {
        return viewType;
    }

    public HomeSquareDraftSelection(BaseDraft t, int viewType) {
        this.t = t;
        this.viewType = viewType;
    }
}
