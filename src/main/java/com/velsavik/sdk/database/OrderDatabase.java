/*
 * Keeps purchases that are not yet verified in one SQLite table keyed by transaction id. saveOrder
 * turns each Purchase into an OrderEntry for the given user and inserts them all in one DAO call
 * on the calling thread. queryAllUnverifiedOrder reads every row on a background thread, keeps
 * those whose user id equals the current one and delivers them on the UI thread. removeOrder
 * deletes a row by transaction id, also on the calling thread.
 */
package com.velsavik.sdk.database;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bolts.Continuation;
import bolts.Task;
import com.velsavik.sdk.database.bean.OrderEntry;
import com.velsavik.sdk.database.dao.OrderDaoImpl;
import com.velsavik.sdk.pay.util.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 订单持久化，保存已购买但未验证的订单
 */
public class OrderDatabase extends SQLiteOpenHelper {

    private static final int VERSION = 1;  // 版本号从1开始
    private static final String DB_NAME = "order.db";

    public static final String KEY_TABLE_NAME = "unverified_order_table";
    public static final String KEY_TRANSACTION_ID = "transactionId";
    public static final String KEY_SKU_ID = "sku_id";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_SIGNATURE = "signature";
    public static final String KEY_DATA = "data";
    public static final String KEY_TIME = "time";
    public static final String KEY_ALTERNATE = "alternate";
    public static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";

    private final OrderDaoImpl mOrderDaoImpl = new OrderDaoImpl();

    public OrderDatabase(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // transactionId is the primary key, so at most one row exists per transaction id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + KEY_TABLE_NAME + " ("
                + KEY_TRANSACTION_ID + " TEXT PRIMARY KEY," + KEY_USER_ID + " TEXT,"
                + KEY_SIGNATURE + " TEXT," + KEY_DATA + " TEXT,"
                + KEY_DEVELOPER_PAYLOAD + " TEXT,"
                + KEY_SKU_ID + " TEXT," + KEY_TIME + " TEXT," + KEY_ALTERNATE + " TEXT" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table, discarding any unverified orders still stored.
        db.execSQL("drop table if exists " + KEY_TABLE_NAME);
        onCreate(db);
    }

    /**
     * 查询当前用户所有未校验的订单
     */
    public void queryAllUnverifiedOrder(final Activity activity, final String curUserId, final QueryFinishCallback<OrderEntry> queryFinishCallback) {
        Callable<List<OrderEntry>> task = new Callable<List<OrderEntry>>() {
            @Override
            public List<OrderEntry> call() throws Exception {
                // Every user's orders are read, then filtered in memory rather than by a WHERE
                // clause.
                List<OrderEntry> orderEntries = mOrderDaoImpl.query(activity.getApplicationContext(), getReadableDatabase());
                List<OrderEntry> result = new ArrayList<>();
                for (OrderEntry o : orderEntries) {
                    // Matching uses equals on the stored id, so a null curUserId matches nothing;
                    // for example rows for users a, b, a with curUserId a give two entries.
                    if (o.getUserId().equals(curUserId)) {
                        result.add(o);
                    }
                }
                return result;
            }
        };

        Continuation<List<OrderEntry>, Void> complete = new Continuation<List<OrderEntry>, Void>() {
            @Override
            public Void then(Task<List<OrderEntry>> task) throws Exception {
                // A failed query has no list to hand on: its error is printed instead.
                if (task.isFaulted()) {
                    task.getError().printStackTrace();
                    return null;
                }
                queryFinishCallback.onQueryFinished(task.getResult());
                return null;
            }
        };

        Task.callInBackground(task).continueWith(complete, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 保存未校验的订单
     */
    public void saveOrder(Context context, String user_id, List<Purchase> list) {
        // Sized to the input; an empty list still reaches insertAll, with no entries.
        List<OrderEntry> orderEntries = new ArrayList<>(list.size());
        for (Purchase purchase : list) {
            orderEntries.add(new OrderEntry().parse(user_id, purchase));
        }
        // Inserts on the calling thread, unlike the query, which runs in the background.
        mOrderDaoImpl.insertAll(context, getWritableDatabase(), orderEntries);
    }

    /**
     * 移除已校验的订单
     */
    public void removeOrder(Context context, String transactionId) {
        // Runs synchronously on the calling thread, like saveOrder.
        mOrderDaoImpl.delete(context, getWritableDatabase(), transactionId);
    }
}
