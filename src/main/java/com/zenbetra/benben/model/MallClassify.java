/*
 * Section entry for a mall category list: one constructor makes a header row with a title, the
 * other a content row holding any object.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MallClassify extends SectionEntity {
    public MallClassify(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MallClassify(Object data) {
        super(data);
    }
}
