/*
 * Tracks paging for one list: page size, current page, total count, derived page count and loaded
 * items. success stores the total and recomputes pageCount, error steps curPage back one, and
 * reset restores the counters and an empty list but keeps pageSize and type.
 */
package com.zenbetra.benben.model;

import java.util.ArrayList;
import java.util.List;

public class Paging<T> {

    /**
     * 数据总条数
     */
    public int totalNumber;
    /**
     * 当前页
     */
    public int curPage;
    /**
     * 页码总数
     */
    public int pageCount;
    /**
     * 每页数据条数
     */
    public int pageSize;
    /**
     * 数据列表
     */
    public List<T> mData;
    public String type;

    public Paging() {
        pageSize = 10;
        totalNumber = 1;
        curPage = 1;
        pageCount = 1;
        mData = new ArrayList<>();
    }

    public Paging(int pageSize) {
        this.pageSize = pageSize;
        totalNumber = 1;
        pageCount = 1;
        curPage = 1;
        mData = new ArrayList<>();
    }

    public Paging(String type) {
        this.type = type;
        pageSize = 10;
        totalNumber = 1;
        pageCount = 1;
        curPage = 1;
        mData = new ArrayList<>();
    }

    public void reset() {
        totalNumber = 1;
        curPage = 1;
        pageCount = 1;
        mData = new ArrayList<>();
    }


    public void success(int totalNumber) {
        this.totalNumber = totalNumber;
        pageCount = getPageCount(totalNumber, pageSize);
    }

    public void error() {
        curPage = curPage > 1 ? curPage - 1 : 1;
    }

    private int getPageCount(int totalNumber, int pageSize) {
        // Returns totalNumber unchanged when either value is 0, which also keeps the division
        // below from dividing by zero.
        if (totalNumber == 0 || pageSize == 0) {
            return totalNumber;
        }
        // Rounds up: 25 items at 10 per page gives 2 remainder 5, so 3 pages.
        int totalPage = totalNumber / pageSize;
        int remainder = totalNumber % pageSize;
        if (remainder > 0) {
            totalPage = totalPage + 1;
        }
        return totalPage;
    }
}
