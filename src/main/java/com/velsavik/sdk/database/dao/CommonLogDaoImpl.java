/*
 * Writes LogEntity records into iap_table, reads all of them back with queryIapErrorInfo and
 * clears the table with cleanIabRecord. The caller supplies the open SQLiteDatabase on every call,
 * and none of these methods uses the Context parameter.
 */
package com.velsavik.sdk.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velsavik.sdk.database.bean.LogEntity;
import com.velsavik.adsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonLogDaoImpl implements Dao<LogEntity> {

    @Override
    public long insert(Context ctx, SQLiteDatabase db, LogEntity e) {
        return db.insert("iap_table", null, e.toValues());

    }

    @Override
    public long insertAll(Context ctx, SQLiteDatabase db, List<LogEntity> list) {
        return 0;
    }

    @Override
    public int delete(Context ctx, SQLiteDatabase db, String transactionId) {
        return 0;
    }

    @Override
    public List<LogEntity> query(Context ctx, SQLiteDatabase db) {
        return null;
    }

    public List<LogEntity> queryIapErrorInfo(Context ctx, SQLiteDatabase db) {
        // No selection or ordering is given, so every row comes back in whatever order SQLite
        // yields, and each one is also written to the info log.
        Cursor cursor = db.query("iap_table", null, null, null, null, null, null);
        List<LogEntity> infoList = new ArrayList<>(cursor.getCount());
        while(cursor.moveToNext()) {
            LogEntity info = new LogEntity();
            info.fromCursor(cursor);
            infoList.add(info);
            LogUtils.i("查询到本地记录的购买失败的订单：" + info);
        }
        cursor.close();
        return infoList;
    }

    public void cleanIabRecord(Context ctx, SQLiteDatabase db) {
        // A null where clause deletes every row in iap_table.
        db.delete("iap_table",null,null);
    }

    }
