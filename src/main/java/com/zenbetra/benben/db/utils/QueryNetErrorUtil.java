/*
 * Resolves a network failure into a stored error entry. It runs the matching DAO query against the
 * application context and returns the first row. When nothing matches, it returns a new entry that
 * carries only the given reason.
 */
package com.zenbetra.benben.db.utils;

import android.content.Context;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.db.dao.NetErrorCommonDao;
import com.zenbetra.benben.db.dao.NetSpecicalErrorDao;
import com.zenbetra.benben.db.model.NetCommonError;
import com.zenbetra.benben.db.model.NetSpecicalError;

import java.util.List;

public final class QueryNetErrorUtil {
    private QueryNetErrorUtil() {
    }

    public static NetSpecicalError queryNetSpecicalError(int code, String url, String method, String
            errorReason) {
        AppContext context = AppContext.getInstance();
        // Each call builds a new DAO, which opens its own LiteOrm instance.
        List<NetSpecicalError> netSpecicalErrors = new NetSpecicalErrorDao(context).queryByMethodUrlCodeReason
                (method, url, code, errorReason);
        // When several rows match, the first one in query order wins.
        if (netSpecicalErrors.size() > 0) {
            return netSpecicalErrors.get(0);
        }
        return new NetSpecicalError(errorReason);
    }

    private static NetCommonError queryNetCommonError(Context context, int code, String errorReason) {
        List<NetCommonError> netSpecicalErrors = new NetErrorCommonDao
                (context).queryByCodeAndReason
                (code, errorReason);
        if (netSpecicalErrors.size() > 0) {
            return netSpecicalErrors.get(0);
        }
        return new NetCommonError(errorReason);
    }
}
