/*
 * Collects in-app purchase error records in a local CommonLogDatabase and uploads them in batches.
 * recordIapError stores a record and then queries with the threshold check on, while queryIapError
 * with checkToTrack false sends any stored records. The query callback turns the records into a
 * JSON array for HttpManager.commonLogTrack, and the response callback clears the stored records
 * only when the server answers errCode 0.
 */
package com.velsavik.sdk.internal;

import android.content.Context;

import com.velsavik.sdk.database.CommonLogDatabase;
import com.velsavik.sdk.database.QueryFinishCallback;
import com.velsavik.sdk.database.bean.LogEntity;
import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.InnerCallback;
import com.velsavik.adsdk.utils.LogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternalAnalytics {
    /**
     * Upload threshold when checkToTrack is true: with 9 stored records nothing is sent, and the
     * 10th record triggers sending all 10.
     */
    private final static int TRACK_COUNT = 10;
    private final CommonLogDatabase mCommonLogDatabase;

    public InternalAnalytics(Context context) {
        mCommonLogDatabase = new CommonLogDatabase(context);
    }

    public void recordIapError(Context context, String userId, String orderId, int code, String errMsg) {

        mCommonLogDatabase.recordIapError(context, userId, orderId, code, errMsg);

        queryIapError(context, true);
    }

    public void queryIapError(Context context, boolean checkToTrack) {
        mCommonLogDatabase.queryIapErrorInfo(context, getIabErrorRecordQueryCallback(context, checkToTrack));
    }

    private QueryFinishCallback<LogEntity> getIabErrorRecordQueryCallback(final Context context, final boolean checkToTrack) {
        return new QueryFinishCallback<LogEntity>() {
            @Override
            public void onQueryFinished(List<LogEntity> logEntities) {
                // An empty result never uploads, whatever checkToTrack is.
                if (!logEntities.isEmpty()) {
                    if (checkToTrack) {
                        if (logEntities.size() < TRACK_COUNT) {
                            LogUtils.i("本地记录已有" + logEntities.size() + "条,未满" + TRACK_COUNT + "条,不进行上传");
                            return;
                        } else {
                            LogUtils.i("本地记录已大于等于" + TRACK_COUNT + "条,进行上传");
                        }
                    }
                    trackIabError(logEntities, context);
                }
            }
        };
    }

    /**
     * Each record becomes an object of key, value and create_time, with the content parsed as a
     * JSON object; one record whose content isn't valid JSON aborts the whole batch, so nothing is
     * sent and the records stay stored.
     */
    private void trackIabError(List<LogEntity> list, Context context) {
        try {
            JSONArray jsonArray = new JSONArray("[]");
            for (LogEntity logEntity : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", logEntity.getLogType());
                jsonObject.put("value", new JSONObject(logEntity.getContent()));
                jsonObject.put("create_time", logEntity.getTime());
                jsonArray.put(jsonObject);
            }

            HttpManager.commonLogTrack(jsonArray.toString(), getIapTrackCallback(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private InnerCallback getIapTrackCallback(final Context context) {
        return new InnerCallback() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                // A missing errCode reads as -1 and counts as failure, so the records stay for the
                // next upload.
                int errCode = response.optInt("errCode", -1);
                if (errCode == 0) {
                    LogUtils.i("IAP回调非成功状态上报成功,清空本地记录");
                    mCommonLogDatabase.cleanIabRecord(context);
                } else {
                    LogUtils.i("IAP回调非成功状态上报失败:" + errCode);
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.i("IAP回调非成功状态上报失败:" + msg);
            }
        };
    }
}
