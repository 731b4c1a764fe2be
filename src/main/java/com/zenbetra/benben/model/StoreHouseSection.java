/*
 * Sectioned list row that is either a month header or one StoreHouse record, tagged with a string
 * sectionType; time and isExpend are set only after construction.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class StoreHouseSection extends SectionEntity<StoreHouse> {

    public String sectionType;
    public String time;
    public boolean isExpend;

    public StoreHouseSection(boolean isHeader, String header, String sectionType) {//月份散点
        super(isHeader, header);
        this.sectionType = sectionType;
    }

    public StoreHouseSection(StoreHouse t, String sectionType) {//具体一条
        super(t);
        this.sectionType = sectionType;
    }
}
