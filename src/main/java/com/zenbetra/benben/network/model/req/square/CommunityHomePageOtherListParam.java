/*
 * Builds a paged request for a user's community page and sets its type field by comparing the
 * given id with the cached current user id.
 */
package com.zenbetra.benben.network.model.req.square;

import android.text.TextUtils;

import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.base.BaseParam;

public class CommunityHomePageOtherListParam extends BaseParam {
    public int type;
    public String id;
    public int pageNumber;
    public int pageSize;

    /**
     * TextUtils.equals treats two nulls as equal, so a null id with no cached user id gives type
     * 0; id "u1" against a cached "u2" gives type 1.
     */
    public CommunityHomePageOtherListParam(String id, int pageNumber, int pageSize) {
        // 0 for the current user's own page, 1 for another user's page
        this.type = !TextUtils.equals(id, UserCache.getUserId()) ? 1 : 0;
        this.id = id;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }
}
