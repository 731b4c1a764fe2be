// Stand-in for LiteOrm: insert/update/delete/query of annotated entities on SQLite. Entities here have no
// relations, so nothing cascades; rows are matched by primary key and every value is bound as a parameter.
package com.litesuits.orm.db.impl;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.TableManager;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLStatement;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;
import java.util.Collection;

public class CascadeSQLiteImpl extends LiteOrm {

    public CascadeSQLiteImpl(DataBaseConfig config) {
        super(config);
    }

    private TableManager.EntityTable table(SQLiteDatabase db, Class<?> claxx) {
        return tableManager.checkOrCreateTable(db, claxx);
    }

    /** Returns the new row id, or -1 on failure. An auto-increment key is written back to the entity. */
    public long insert(Object entity) {
        SQLiteDatabase db = getWritableDatabase();
        return insert(db, table(db, entity.getClass()), entity);
    }

    private long insert(SQLiteDatabase db, TableManager.EntityTable table, Object entity) {
        long rowId = db.insert(table.name, null, table.toValues(entity, true));
        if (rowId != -1 && table.autoIncrement) table.setKeyValue(entity, rowId);
        return rowId;
    }

    /** Inserts all in one transaction; returns how many were inserted. */
    public int insert(Collection<?> entities) {
        if (entities == null || entities.isEmpty()) return 0;
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                if (insert(db, table(db, entity.getClass()), entity) != -1) count++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Updates the row with the entity's key; returns the rows changed. */
    public int update(Object entity) {
        SQLiteDatabase db = getWritableDatabase();
        return update(db, table(db, entity.getClass()), entity);
    }

    private int update(SQLiteDatabase db, TableManager.EntityTable table, Object entity) {
        ContentValues values = table.toValues(entity, false);
        return db.update(table.name, values, table.keyColumn + "=?",
                new String[]{String.valueOf(table.getKeyValue(entity))});
    }

    public int update(Collection<?> entities) {
        if (entities == null || entities.isEmpty()) return 0;
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                count += update(db, table(db, entity.getClass()), entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** UPDATE [OR conflict] table SET columns=values WHERE ...; returns the rows changed or -1 on failure. */
    public int update(WhereBuilder where, ColumnsValue cvs, ConflictAlgorithm conflictAlgorithm) {
        SQLiteDatabase db = getWritableDatabase();
        TableManager.EntityTable table = table(db, where.getTableClass());
        StringBuilder sql = new StringBuilder("UPDATE");
        sql.append(conflictAlgorithm != null ? conflictAlgorithm.getAlgorithm() : " ").append(table.name).append(" SET ");
        Object[] whereArgs = where.getWhereArgs();
        Object[] args = new Object[cvs.columns.length + whereArgs.length];
        for (int i = 0; i < cvs.columns.length; i++) {
            if (i > 0) sql.append(", ");
            sql.append(cvs.columns[i]).append("=?");
            args[i] = cvs.values != null && i < cvs.values.length ? cvs.values[i] : null;
        }
        System.arraycopy(whereArgs, 0, args, cvs.columns.length, whereArgs.length);
        sql.append(where.createWhereString());
        try {
            return new SQLStatement(sql.toString(), args).execUpdateWithMapping(db, null, null);
        } catch (SQLException e) {
            return -1;
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    /** Deletes the row with the entity's key; returns the rows deleted. */
    public int delete(Object entity) {
        SQLiteDatabase db = getWritableDatabase();
        return delete(db, table(db, entity.getClass()), entity);
    }

    private int delete(SQLiteDatabase db, TableManager.EntityTable table, Object entity) {
        return db.delete(table.name, table.keyColumn + "=?", new String[]{String.valueOf(table.getKeyValue(entity))});
    }

    public int delete(Collection<?> entities) {
        if (entities == null || entities.isEmpty()) return 0;
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                count += delete(db, table(db, entity.getClass()), entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public int delete(WhereBuilder where) {
        SQLiteDatabase db = getWritableDatabase();
        TableManager.EntityTable table = table(db, where.getTableClass());
        try {
            return new SQLStatement("DELETE FROM " + table.name + where.createWhereString(), where.getWhereArgs())
                    .execDeleteWithMapping(db, null, null);
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    public int deleteAll(Class<?> claxx) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(table(db, claxx).name, null, null);
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        return query(new QueryBuilder<>(claxx));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        SQLiteDatabase db = getWritableDatabase();
        table(db, qb.getQueryClass());
        return qb.createStatement().query(db, qb.getQueryClass());
    }

    /** The row whose key is id, or null. */
    public <T> T queryById(long id, Class<T> claxx) {
        SQLiteDatabase db = getWritableDatabase();
        TableManager.EntityTable table = table(db, claxx);
        ArrayList<T> list = new SQLStatement("SELECT * FROM " + table.name + " WHERE " + table.keyColumn + "=?",
                new Object[]{id}).query(db, claxx);
        return list.isEmpty() ? null : list.get(0);
    }

    public long queryCount(Class<?> claxx) {
        return queryCount(new QueryBuilder<>(claxx));
    }

    public long queryCount(QueryBuilder<?> qb) {
        SQLiteDatabase db = getWritableDatabase();
        table(db, qb.getQueryClass());
        return qb.createStatementForCount().queryForLong(db);
    }
}
