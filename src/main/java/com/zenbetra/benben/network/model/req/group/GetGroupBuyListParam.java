/*
 * Paged query for one group on top of BaseParam. Every field is a string, including pageNo,
 * pageSize and the numeric type code, and the constructor sets all four.
 */
package com.zenbetra.benben.network.model.req.group;

import com.zenbetra.benben.network.model.base.BaseParam;

public class GetGroupBuyListParam extends BaseParam {

    /**
     * 圈子ID
     */
    public String groupId;
    public String pageNo;
    public String pageSize;
    /**
     * 1-推荐拼团、2-新上拼团、3猜你喜欢
     */
    public String type;

    public GetGroupBuyListParam(String groupId, String pageNo, String pageSize, String type) {
        this.groupId = groupId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.type = type;
    }
}
