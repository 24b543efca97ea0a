package com.braranor.sollezo.oldversion.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the older version's per-user message database (tables message and recenttb) at its
 * DbPaths location, to read it for the migration. It never creates or changes tables.
 */
class DbConfig extends SQLiteOpenHelper {

    static final String dbName = "msg.db";

    DbConfig(Context context, long uid) {
        // Opened at version 1: a file left at another version goes to onUpgrade or onDowngrade,
        // which change nothing.
        super(context, DbPaths.getDbPath(dbName, uid), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // the older app may have left any schema version; the file is only read
    }
}
