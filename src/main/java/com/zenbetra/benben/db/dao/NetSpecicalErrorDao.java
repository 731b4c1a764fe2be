/*
 * Looks up stored error entries for a specific request, matched by HTTP method, URL, error code
 * and reason.
 */
package com.zenbetra.benben.db.dao;

import android.content.Context;

import com.zenbetra.benben.db.model.NetSpecicalError;

import java.util.List;

public class NetSpecicalErrorDao extends BaseDao<NetSpecicalError> {
    public NetSpecicalErrorDao(Context context) {
        super(context);
    }

    public List<NetSpecicalError> queryByMethodUrlCodeReason(String method, String url, int code,
                                                             String errorReason) {
        // Arguments are bound in placeholder order (code, reason, url, method). This differs from
        // the order of the method's parameters.
        String where = "code = ? and errorReasion = ? and url = ? and method = ?";
        return query(
                false,
                null,
                where,
                null,
                null,
                null,
                null,
                null,
                new Object[]{code, errorReason, url, method}
        );
    }
}
