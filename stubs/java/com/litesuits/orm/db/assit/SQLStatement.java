// Stand-in for LiteOrm: one SQL string and its arguments; the arguments are always bound to the ? placeholders.
package com.litesuits.orm.db.assit;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.litesuits.orm.db.TableManager;

import java.io.IOException;
import java.util.ArrayList;

public class SQLStatement {
    public final String sql;
    public final Object[] bindArgs;

    public SQLStatement(String sql, Object[] bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    /** Runs the query and maps every row to a new claxx object by its columns. */
    public <T> ArrayList<T> query(SQLiteDatabase db, Class<T> claxx) {
        TableManager.EntityTable table = TableManager.getTable(claxx);
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = rawQuery(db);
        try {
            while (cursor.moveToNext()) {
                list.add(table.fromCursor(cursor, claxx));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The first column of the first row as a number, 0 when there is no row. */
    public long queryForLong(SQLiteDatabase db) {
        Cursor cursor = rawQuery(db);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** No relations are mapped here: entity and tableManager may be null. Returns the rows changed. */
    public int execUpdateWithMapping(SQLiteDatabase db, Object entity, TableManager tableManager) throws IOException {
        return execUpdateDelete(db);
    }

    /** No relations are mapped here: entity and tableManager may be null. Returns the rows deleted. */
    public int execDeleteWithMapping(SQLiteDatabase db, Object entity, TableManager tableManager) throws IOException {
        return execUpdateDelete(db);
    }

    int execUpdateDelete(SQLiteDatabase db) {
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            bindAll(statement, bindArgs);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private Cursor rawQuery(SQLiteDatabase db) {
        // Binds the typed arguments (null included) on the query itself instead of as strings.
        return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                bindAll(query, bindArgs);
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    static void bindAll(SQLiteProgram program, Object[] args) {
        if (args == null) return;
        for (int i = 0; i < args.length; i++) {
            Object v = args[i];
            int index = i + 1;
            if (v == null) program.bindNull(index);
            else if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
                program.bindLong(index, ((Number) v).longValue());
            } else if (v instanceof Float || v instanceof Double) {
                program.bindDouble(index, ((Number) v).doubleValue());
            } else if (v instanceof Boolean) program.bindLong(index, (Boolean) v ? 1 : 0);
            else if (v instanceof byte[]) program.bindBlob(index, (byte[]) v);
            else program.bindString(index, String.valueOf(v));
        }
    }
}
