// Stand-in for LiteOrm: opens the configured SQLite database; the object mapping is in CascadeSQLiteImpl.
package com.litesuits.orm;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.TableManager;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.impl.CascadeSQLiteImpl;

public abstract class LiteOrm {
    protected final DataBaseConfig config;
    protected final SQLiteHelper helper;
    protected final TableManager tableManager = new TableManager();

    protected LiteOrm(DataBaseConfig config) {
        this.config = config;
        // Unlike LiteOrm, a null dbName is not replaced by a default file name here, and
        // config.debugged is never read.
        helper = new SQLiteHelper(config.context, config.dbName, config.dbVersion, config.onUpdateListener);
    }

    public static LiteOrm newCascadeInstance(DataBaseConfig config) {
        return new CascadeSQLiteImpl(config);
    }

    public SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    public TableManager getTableManager() {
        return tableManager;
    }
}
