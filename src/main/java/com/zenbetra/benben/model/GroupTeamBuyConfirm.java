/*
 * Gson target for the group-buy confirm JSON: the goods list and the group id.
 */
package com.zenbetra.benben.model;

import java.util.List;

public class GroupTeamBuyConfirm {
    public List<TeamBuyConfirm> goods;//商品本地图片路径 购买数量
    public String groupBuyingId;//组团id
}
