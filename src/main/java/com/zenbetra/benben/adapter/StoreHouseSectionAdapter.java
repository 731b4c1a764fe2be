/*
 * Shows storehouse sections as a collapsible list. setNewData keeps the full list of headers and
 * children in allSections but gives the base adapter only the headers, so each section is first
 * shown with none of its children. Tapping a header's content row flips its isExpend flag. It then
 * either copies that section's children from allSections into mData just below the header, or
 * removes them from mData, and redraws the whole list. Headers and children are matched only by
 * sectionType, so a child must carry the same sectionType string as its header.
 */
package com.zenbetra.benben.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.StoreHouseSection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StoreHouseSectionAdapter extends BaseAutoSectionQuickAdapter<StoreHouseSection> {

    public StoreHouseSectionAdapter() {
        super(R.layout.adapter_cash_goods, R.layout.adapter_storehouse_head);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreHouseSection item) {

    }

    /**
     * Unfiltered copy of the last list passed to setNewData; expanding a header re-inserts
     * children from here, since mData holds only what is currently visible.
     */
    private List<StoreHouseSection> allSections = new ArrayList<>();

    @Override
    protected void convertHead(BaseViewHolder holder, final StoreHouseSection header) {
        holder.setText(R.id.tv_time, header.time);
        // The time label is visible only when time is non-empty.
        holder.setGone(R.id.tv_time, !TextUtils.isEmpty(header.time));
        holder.setText(R.id.tv_section_title, header.header);
        CheckBox checkBox = holder.getView(R.id.cb_expend);
        checkBox.setChecked(header.isExpend);
        holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped on the header object itself, which is the same object held
                // in allSections, so the state survives rebinding.
                header.isExpend = !header.isExpend;
                if (header.isExpend) {
                    List<StoreHouseSection> childSections = findChildSections(header.sectionType);
                    // findHeaderPosition returns 0 when no header matches, which gives an insert
                    // position of 1.
                    int position = findHeaderPosition(header.sectionType) + 1;
                    mData.addAll(position, childSections);
                } else {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // scanning mData.
                    Iterator<StoreHouseSection> iterator = mData.iterator();
                    while (iterator.hasNext()) {
                        StoreHouseSection section = iterator.next();
                        if (section.sectionType.equals(header.sectionType) && !section.isHeader) {
                            iterator.remove();
                        }
                    }
                }
                // A full refresh is used because every row after the header shifts position.
                notifyDataSetChanged();
            }
        });
    }

    private List<StoreHouseSection> findChildSections(String sectionType) {
        List<StoreHouseSection> list = new ArrayList<>();
        for (StoreHouseSection section : allSections) {
            if (section.sectionType.equals(sectionType) && !section.isHeader) {
                list.add(section);
            }
        }
        return list;
    }


    /**
     * Only mData is searched, so a header that was filtered out is not found and the result is 0.
     */
    public int findHeaderPosition(String sectionType) {
        for (StoreHouseSection section : mData) {
            if (section.sectionType.equals(sectionType) && section.isHeader) {
                return mData.indexOf(section);
            }
        }
        return 0;
    }


    @Override
    public void setNewData(@Nullable List data) {
        allSections.clear();
        if (data != null) {
            allSections.addAll(data);
        }
        // A null list is passed through as null; otherwise only header entries reach the base
        // adapter.
        super.setNewData(data == null ? null : filterHeaders(data));
    }

    private List<StoreHouseSection> filterHeaders(List<StoreHouseSection> data) {
        List<StoreHouseSection> list = new ArrayList<>();
        for (StoreHouseSection section : data) {
            if (section.isHeader) {
                list.add(section);
            }
        }
        return list;
    }
}
