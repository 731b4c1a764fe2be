/*
 * Generic data-access base that each entity DAO extends with a concrete entity type. The
 * constructor opens a cascade LiteOrm database on the path from FileUtil.getNetWorkErrorDbPath at
 * version 1, with this object as the upgrade listener. It then reads the entity class from the
 * subclass's type argument. Each method hands off to that database, building a QueryBuilder,
 * WhereBuilder or SQLStatement first when a filter or raw SQL is involved.
 */
package com.zenbetra.benben.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLStatement;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.impl.CascadeSQLiteImpl;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.zenbetra.benben.utils.FileUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> implements SQLiteHelper.OnUpdateListener {
    private final CascadeSQLiteImpl db;
    private final Class<T> entityClass;

    public CascadeSQLiteImpl getDb() {
        return db;
    }

    public BaseDao(Context context) {
        String dbName = FileUtil.getNetWorkErrorDbPath(context);
        DataBaseConfig config = new DataBaseConfig(context, dbName);
        config.debugged = false;
        // The version is fixed at 1, and the registered onUpdate at the end of the class does
        // nothing, so a change of version runs no migration.
        config.dbVersion = 1;
        config.onUpdateListener = this;
        // Every DAO instance opens its own cascade LiteOrm instance on the file named by
        // FileUtil.getNetWorkErrorDbPath.
        db = (CascadeSQLiteImpl) LiteOrm.newCascadeInstance(config);
        // entity type comes from the subclass's generic argument
        Type type = getClass().getGenericSuperclass();
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        // This requires the subclass to extend BaseDao directly with a concrete argument;
        // NetErrorCommonDao, for example, resolves to NetCommonError. A deeper subclass gets a
        // non-parameterized superclass here, and the cast to ParameterizedType throws
        // ClassCastException.
        entityClass = (Class<T>) types[0];
    }

    public void insert(T entity) {
        db.insert(entity);
    }

    public void insertAll(List<T> list) {
        db.insert(list);
    }

    public void update(T entity) {
        db.update(entity);
    }

    public void updateAll(List<T> list) {
        db.update(list);
    }

    public void delete(T entity) {
        db.delete(entity);
    }

    public void deleteList(List<T> list) {
        db.delete(list);
    }

    public void deleteAll() {
        db.deleteAll(entityClass);
    }


    public List<T> queryAll() {
        return db.query(entityClass);
    }

    public long count() {
        return db.queryCount(entityClass);
    }

    /**
     * The method's own <T> shadows the class parameter, so the result type is inferred at the call
     * site and the cast is unchecked.
     */
    public <T> T queryById(long uniqueId) {
        return (T) db.queryById(uniqueId, entityClass);
    }

    /**
     * Parameters are not in clause order: limit comes before having and groupBy. The subclasses
     * pass null for everything except selection and its arguments.
     */
    public List<T> query(boolean distinct, String[] columns, String selection, String limit, String having,
                         String groupBy, String orderAsc,
                         String
                                 orderDesc, Object... selectionArgs) {
        QueryBuilder queryBuilder = new QueryBuilder(entityClass);
        queryBuilder.distinct(distinct);
        queryBuilder.columns(columns);
        queryBuilder.where(selection, selectionArgs);
        queryBuilder.appendOrderAscBy(orderAsc);
        queryBuilder.appendOrderDescBy(orderDesc);
        queryBuilder.limit(limit);
        queryBuilder.having(having);
        queryBuilder.groupBy(groupBy);
        return db.query(queryBuilder);
    }

    public long countWhere(String whereClause, Object... whereArgs) {
        QueryBuilder qb = QueryBuilder.create(entityClass);
        qb.where(whereClause, whereArgs);
        return db.queryCount(qb);
    }

    public ArrayList<T> rawQuery(String sql, Object[] selectionArgs) {
        SQLiteDatabase database = db.getReadableDatabase();
        SQLStatement statement = new SQLStatement(sql, selectionArgs);
        // Raw SQL skips LiteOrm's automatic table creation, so the entity's table is checked or
        // created before the statement is run against it.
        db.getTableManager().checkOrCreateTable(database, entityClass);
        return statement.query(database, entityClass);
    }

    public int rawDelete(String sql, String[] selectionArgs) {
        // -1 is returned only when an IOException is thrown; rawUpdate instead catches every
        // Exception.
        int count = -1;
        SQLiteDatabase database = null;
        try {
            database = db.getWritableDatabase();
            SQLStatement statement = new SQLStatement(sql, selectionArgs);
            count = statement.execDeleteWithMapping(database, null, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return count;
    }

    public void deleteWhere(String sql, Object[] selectionArgs) {
        WhereBuilder whereBuilder = WhereBuilder.create(entityClass, sql, selectionArgs);
        db.delete(whereBuilder);
    }


    public int rawUpdate(String sql, String[] selectionArgs) {
        int count = -1;
        SQLiteDatabase database = null;
        try {
            database = db.getWritableDatabase();
            SQLStatement statement = new SQLStatement(sql, selectionArgs);
            count = statement.execUpdateWithMapping(database, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public boolean updateWhere(String sql, Object[] whereArgs, String[] columns, Object[] values) {
        WhereBuilder whereBuilder = WhereBuilder.create(entityClass, sql, whereArgs);
        ColumnsValue cv = new ColumnsValue(columns, values);
        // LiteOrm's update returns -1 on failure. That is turned into false here, using Rollback
        // as the conflict algorithm.
        return db.update(whereBuilder, cv, ConflictAlgorithm.Rollback) != -1;
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
