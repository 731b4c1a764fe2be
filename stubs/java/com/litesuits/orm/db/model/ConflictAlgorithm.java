// Stand-in for LiteOrm: the ON CONFLICT clause of an UPDATE.
package com.litesuits.orm.db.model;

public enum ConflictAlgorithm {
    Rollback(" OR ROLLBACK ");

    private final String sql;

    ConflictAlgorithm(String sql) {
        this.sql = sql;
    }

    public String getAlgorithm() {
        return sql;
    }
}
