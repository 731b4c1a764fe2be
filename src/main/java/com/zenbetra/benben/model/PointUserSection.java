/*
 * Wraps PointUser for a sectioned list: a row is either a header carrying a title or a content row
 * carrying one PointUser, and both kinds record which section, SECTION_ONE (1) or SECTION_TWO (2),
 * they belong to.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class PointUserSection extends SectionEntity<PointUser> {

    public static final int SECTION_ONE = 1;
    public static final int SECTION_TWO = SECTION_ONE + 1;

    public int sectionType;

    /**
     * 分组散点
     * @param isHeader
     * @param header
     * @param sectionType
     */
    public PointUserSection(boolean isHeader, String header, int sectionType) {
        super(isHeader, header);
        this.sectionType = sectionType;
    }

    /**
     * 内容散点
     * @param t
     */
    public PointUserSection(PointUser t, int sectionType) {
        super(t);
        this.sectionType = sectionType;
    }
}
