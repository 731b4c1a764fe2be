/*
 * Wraps search results as entries for the adapter library's SectionEntity, so one list can mix
 * header rows and item rows. Header rows carry a title plus flags for a more link and a divider.
 * Item rows carry a GobalSearch.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class GobalSearchSection extends SectionEntity<GobalSearch>{
    /**
     * These codes go in sectionType to tell the information group from the article group.
     */
    public static final int SECTION_INFORMATION = 1;
    public static final int SECTION_ARTICLE = 2;

    public int sectionType;

    /**
     * 是否显示更多
     */
    public boolean isShowMore;


    /**
     * 是否显示各个模块的分割线
     */
    public boolean isShowSetionDivider;

    public GobalSearchSection(boolean isHeader, String header, int sectionType, boolean isShowMore,boolean isShowSetionDivider ) {
        super(isHeader, header);
        this.sectionType = sectionType;
        this.isShowMore = isShowMore;
        this.isShowSetionDivider = isShowSetionDivider;
    }

    /**
     * Item-row constructor; isShowMore and isShowSetionDivider stay false here.
     */
    public GobalSearchSection(GobalSearch gobalSearch,int sectionType) {
        super(gobalSearch);
        this.sectionType = sectionType;
    }
}
