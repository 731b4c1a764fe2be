// Stand-in for LiteOrm: builds a SELECT on an entity's table; where arguments and the limit are bound as parameters.
package com.litesuits.orm.db.assit;

import com.litesuits.orm.db.TableManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private boolean distinct;
    private String[] columns;
    private String where;
    private Object[] whereArgs;
    private String groupBy;
    private String having;
    private final StringBuilder orderBy = new StringBuilder();
    private String limit;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public static <T> QueryBuilder<T> create(Class<T> queryClass) {
        return new QueryBuilder<>(queryClass);
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public QueryBuilder<T> distinct(boolean distinct) {
        this.distinct = distinct;
        return this;
    }

    public QueryBuilder<T> columns(String[] columns) {
        this.columns = columns;
        return this;
    }

    public QueryBuilder<T> where(String where, Object... whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return appendOrder(column, " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return appendOrder(column, " DESC");
    }

    private QueryBuilder<T> appendOrder(String column, String direction) {
        if (column != null && column.length() > 0) {
            if (orderBy.length() > 0) orderBy.append(", ");
            orderBy.append(column).append(direction);
        }
        return this;
    }

    /** "count" or "offset,count". */
    public QueryBuilder<T> limit(String limit) {
        this.limit = limit;
        return this;
    }

    public QueryBuilder<T> having(String having) {
        this.having = having;
        return this;
    }

    public QueryBuilder<T> groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public SQLStatement createStatement() {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (distinct) sql.append("DISTINCT ");
        if (columns == null || columns.length == 0) {
            sql.append('*');
        } else {
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) sql.append(", ");
                sql.append(columns[i]);
            }
        }
        return finish(sql);
    }

    public SQLStatement createStatementForCount() {
        return finish(new StringBuilder("SELECT COUNT(*)"));
    }

    private SQLStatement finish(StringBuilder sql) {
        sql.append(" FROM ").append(TableManager.getTable(queryClass).name);
        List<Object> args = new ArrayList<>();
        if (where != null && where.length() > 0) {
            sql.append(" WHERE ").append(where);
            if (whereArgs != null) args.addAll(Arrays.asList(whereArgs));
        }
        if (groupBy != null && groupBy.length() > 0) sql.append(" GROUP BY ").append(groupBy);
        if (having != null && having.length() > 0) sql.append(" HAVING ").append(having);
        if (orderBy.length() > 0) sql.append(" ORDER BY ").append(orderBy);
        if (limit != null && limit.length() > 0) {
            // The limit is bound as ? parameters here, so each part must be a whole number or
            // parseLong throws NumberFormatException; LiteOrm writes the limit text into the SQL
            // as given.
            String[] parts = limit.split(",");
            sql.append(parts.length > 1 ? " LIMIT ?, ?" : " LIMIT ?");
            for (String part : parts) {
                args.add(Long.parseLong(part.trim()));
            }
        }
        return new SQLStatement(sql.toString(), args.toArray());
    }
}
