/*
 * Looks up stored general error entries by error code and reason text.
 */
package com.zenbetra.benben.db.dao;

import android.content.Context;

import com.zenbetra.benben.db.model.NetCommonError;

import java.util.List;

public class NetErrorCommonDao extends BaseDao<NetCommonError> {
    public NetErrorCommonDao(Context context) {
        super(context);
    }

    public List<NetCommonError> queryByCodeAndReason(int code, String errorReason) {
        // Placeholders bind in array order: the code first, then the reason, against the
        // errorReasion column.
        String where = "code = ? and errorReasion = ?";
        return query(
                false,
                null,
                where,
                null,
                null,
                null,
                null,
                null,
                new Object[]{code, errorReason}
        );
    }
}
