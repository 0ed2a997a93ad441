/*
 * Stores error logs in one SQLite table with user, content, type and time columns, and reads them
 * back. recordIapError packs an order id, error code, error message and the current network header
 * map into a JSON string and inserts it on the calling thread through the shared DAO, tagged with
 * the iapError type. queryIapErrorInfo runs the DAO read on a background thread and hands the
 * resulting list to the callback on the UI thread. cleanIabRecord passes a writable database to
 * the DAO's clean call.
 */
package com.velsavik.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bolts.Continuation;
import bolts.Task;
import com.velsavik.sdk.database.bean.LogEntity;
import com.velsavik.sdk.database.dao.CommonLogDaoImpl;
import com.velsavik.sdk.utils.NetWorkUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用数据持久化
 */
public class CommonLogDatabase extends SQLiteOpenHelper {

    private static final int VERSION = 1;  // 版本号从1开始
    private static final String DB_NAME = "common_log.db";

    public static final String KEY_IAP_TABLE_NAME = "iap_table";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_LOG_TYPE = "log_type";
    public static final String KEY_TIME = "time";

    public static final String ORDER_ID = "orderId";
    public static final String ERROR_CODE = "ErrorCode";
    public static final String ERROR_MESSAGE = "ErrorMessage";

    public static final String TYPE_IAP_ERROR = "iapError";

    private final CommonLogDaoImpl mCommonLogDaoImpl = new CommonLogDaoImpl();

    public CommonLogDatabase(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is a key and none is NOT NULL, so identical rows may coexist.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + KEY_IAP_TABLE_NAME + " ("
                + KEY_USER_ID + " TEXT ,"
                + KEY_CONTENT + " TEXT ,"
                + KEY_LOG_TYPE + " TEXT ,"
                + KEY_TIME + " TEXT" +
                ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and recreates it, so any stored logs are lost on a version
        // bump.
        db.execSQL("drop table if exists " + KEY_IAP_TABLE_NAME);
        onCreate(db);
    }

    /**
     * 记录iap错误信息
     */
    public void recordIapError(Context context, String userId, String orderId, int errorCode, String errorMessage) {
        LogEntity logEntity = new LogEntity();

        JSONObject content = new JSONObject();
        try {
            content.put(ORDER_ID, orderId);
            content.put(ERROR_CODE, errorCode);
            content.put(ERROR_MESSAGE, errorMessage);
            // Header entries are put after the three error fields, so a header named orderId,
            // ErrorCode or ErrorMessage would overwrite that field.
            Map<String, String> headerMap = NetWorkUtils.getHeaderMap();
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                content.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            // A JSON failure is only printed; the entity is still saved with whatever content was
            // built up to that point.
            e.printStackTrace();
        }
        logEntity.setUserId(userId);
        logEntity.setLogType(TYPE_IAP_ERROR);
        logEntity.setContent(content.toString());
        // Runs on the calling thread, and getWritableDatabase may open or create the database file
        // at this point.
        mCommonLogDaoImpl.insert(context, getWritableDatabase(), logEntity);
    }

    /**
     * 查询iap错误记录
     */
    public void queryIapErrorInfo(final Context context, final QueryFinishCallback<LogEntity> queryFinishCallback) {
        Callable<List<LogEntity>> task = new Callable<List<LogEntity>>() {
            @Override
            public List<LogEntity> call() throws Exception {
                // Executes on a Bolts background thread, so the read does not block the caller.
                return mCommonLogDaoImpl.queryIapErrorInfo(context, getReadableDatabase());
            }
        };

        Continuation<List<LogEntity>, Void> complete = new Continuation<List<LogEntity>, Void>() {
            @Override
            public Void then(Task<List<LogEntity>> task) throws Exception {
                // A failed query has no list to hand on: its error is printed instead.
                if (task.isFaulted()) {
                    task.getError().printStackTrace();
                    return null;
                }
                queryFinishCallback.onQueryFinished(task.getResult());
                return null;
            }
        };

        // The method returns at once; the continuation runs on the UI thread whatever the outcome,
        // so the callback may touch views.
        Task.callInBackground(task).continueWith(complete, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 清除iap历史记录
     */
    public void cleanIabRecord(Context context) {
        mCommonLogDaoImpl.cleanIabRecord(context, getWritableDatabase());
    }

}
