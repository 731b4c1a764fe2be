/*
 * Pairs one group-buy commodity list entry with a purchase quantity; the constructor stores both
 * as given.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.network.model.resp.group.GroupBuyCommodityResult;

public class TeamBuyConfirm {
    public GroupBuyCommodityResult.DataBean.ListBean bean;
    public int buyNum;

    public TeamBuyConfirm(GroupBuyCommodityResult.DataBean.ListBean bean, int buyNum) {
        this.bean = bean;
        this.buyNum = buyNum;
    }
}
