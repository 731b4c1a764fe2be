/*
 * Robolectric test of the table of network errors: it inserts two errors with different codes
 * through NetErrorCommonDao, then reads them back by numeric code and reason text. It checks that
 * only the matching row returns, with its stored description and a positive id.
 */
package com.zenbetra.benben.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.db.dao.NetErrorCommonDao;
import com.zenbetra.benben.db.model.NetCommonError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetErrorDaoTest {

    @Test
    public void recordedErrorIsReadBackByCodeAndReason() {
        NetErrorCommonDao dao = new NetErrorCommonDao(AppContext.getInstance());
        NetCommonError error = new NetCommonError("Token is not exist");
        error.code = "401";
        error.descrition = "登录已失效,请重新登录";
        dao.insert(error);
        NetCommonError other = new NetCommonError("StockException");
        other.code = "400";
        dao.insert(other);

        List<NetCommonError> found = dao.queryByCodeAndReason(401, "Token is not exist");
        assertEquals(1, found.size());
        assertEquals("登录已失效,请重新登录", found.get(0).descrition);
        // A positive _id shows the insert gave the row a generated key and the query reads it
        // back.
        assertTrue(found.get(0)._id > 0);
        // The reason holds single quotes and extra text, and it has to match as plain text, so
        // neither stored row is found.
        assertTrue(dao.queryByCodeAndReason(400, "Token is not exist' or '1'='1").isEmpty());
    }
}
