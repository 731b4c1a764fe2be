// Stand-in for LiteOrm: a WHERE clause with ? placeholders and its arguments, for one entity's table.
package com.litesuits.orm.db.assit;

public class WhereBuilder {
    final Class<?> tableClass;
    final String where;
    final Object[] whereArgs;

    private WhereBuilder(Class<?> tableClass, String where, Object[] whereArgs) {
        this.tableClass = tableClass;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    public static WhereBuilder create(Class<?> tableClass, String where, Object[] whereArgs) {
        return new WhereBuilder(tableClass, where, whereArgs);
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    /** " WHERE ..." or "" when there is no clause. */
    public String createWhereString() {
        return where == null || where.length() == 0 ? "" : " WHERE " + where;
    }

    public Object[] getWhereArgs() {
        return whereArgs == null ? new Object[0] : whereArgs;
    }
}
