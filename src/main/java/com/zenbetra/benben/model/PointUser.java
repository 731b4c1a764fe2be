/*
 * Flattens the three user-bean kinds in a contact search result into one type. Each constructor
 * copies the same five fields (fans and follow flags, head portrait, nick name, user id) from its
 * bean, so lists built from irrelevant, follow and fans entries can share one item class.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.network.model.resp.user.SearchContactResult;

public class PointUser {

    /**
     * The three constructors differ only in the source bean type, so a field added here must be
     * copied in each one.
     */
    public PointUser(SearchContactResult.DataBean.IrrelevantListBean irrelevantListBean) {
        this.fans = irrelevantListBean.fans;
        this.follow = irrelevantListBean.follow;
        this.headPortrait = irrelevantListBean.headPortrait;
        this.nickName = irrelevantListBean.nickName;
        this.userId = irrelevantListBean.userId;
    }

    public PointUser(SearchContactResult.DataBean.FollowListBean followListBean) {
        this.fans = followListBean.fans;
        this.follow = followListBean.follow;
        this.headPortrait = followListBean.headPortrait;
        this.nickName = followListBean.nickName;
        this.userId = followListBean.userId;
    }

    public PointUser(SearchContactResult.DataBean.FansListBean fansListBean) {
        this.fans = fansListBean.fans;
        this.follow = fansListBean.follow;
        this.headPortrait = fansListBean.headPortrait;
        this.nickName = fansListBean.nickName;
        this.userId = fansListBean.userId;
    }

    public boolean fans;
    public boolean follow;
    public String headPortrait;
    public String nickName;
    public String userId;
}
