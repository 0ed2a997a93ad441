/*
 * Stores and removes unverified purchase entries in unverified_order_table, using the
 * SQLiteDatabase passed in by the caller. Rows are written with replace-on-conflict, deleted by
 * transaction id and read back oldest first by write time. insertAll, delete and query log each
 * transaction id they touch.
 */
package com.velsavik.sdk.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velsavik.sdk.database.bean.OrderEntry;
import com.velsavik.adsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDaoImpl implements Dao<OrderEntry> {
    @Override
    public long insert(Context ctx, SQLiteDatabase db, OrderEntry e) {
        // With CONFLICT_REPLACE, a write that hits a uniqueness constraint replaces the existing
        // row instead of failing.
        db.insertWithOnConflict("unverified_order_table", null, e.toValues(),
                SQLiteDatabase.CONFLICT_REPLACE);
        return 0;
    }

    @Override
    public long insertAll(Context ctx, SQLiteDatabase db, List<OrderEntry> list) {
        for(OrderEntry order: list) {
            db.insertWithOnConflict("unverified_order_table", null, order.toValues(),
                    SQLiteDatabase.CONFLICT_REPLACE);
            LogUtils.i("插入本地缓存的google订单" + order.getTransactionId());
        }
        return 0;
    }

    @Override
    public int delete(Context ctx, SQLiteDatabase db, String transactionId) {
        int result = db.delete("unverified_order_table", "transactionId=?", new String[]{transactionId});
        LogUtils.i("移除本地缓存的google订单" + transactionId);
        return result;
    }

    @Override
    public List<OrderEntry> query(Context ctx, SQLiteDatabase db) {
        // Oldest first, by the write-time column that OrderEntry.toValues stamps.
        Cursor cursor = db.query("unverified_order_table", null, null, null, null, null, "time ASC");
        List<OrderEntry> orderList = new ArrayList<>(cursor.getCount());
        while(cursor.moveToNext()) {
            OrderEntry order = new OrderEntry();
            orderList.add(order.fromCursor(cursor));
            LogUtils.i("查询本地缓存的google订单：" + order.getTransactionId());
        }
        cursor.close();
        return orderList;
    }
}
