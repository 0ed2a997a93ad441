/*
 * Provides one process-wide SQLite helper for the h.db file, created lazily with double-checked
 * locking from the context GoatInternal returns. Table creation and upgrades are delegated to
 * AccountHistory.
 */
package com.velsavik.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velsavik.sdk.database.bean.AccountHistory;
import com.velsavik.sdk.internal.GoatInternal;

public class SqlHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;  // 版本号从1开始
    private static final String NAME = "h.db";
    /**
     * volatile makes the fully built helper visible to threads that skip the lock.
     */
    private static volatile SqlHelper instance;

    public static SqlHelper getInstance() {
        if (instance == null) {
            synchronized (SqlHelper.class) {
                if (instance == null) {
                    instance = new SqlHelper(GoatInternal.instance().getContext());
                }
            }
        }
        return instance;
    }

    private SqlHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AccountHistory.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AccountHistory.onUpgrade(db, oldVersion, newVersion);
    }
}
