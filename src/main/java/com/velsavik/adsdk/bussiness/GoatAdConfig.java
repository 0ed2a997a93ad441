/*
 * Holds the ad position configuration as a JSON array in a singleton. getAdPosition fetches the
 * array asynchronously, and a successful response replaces the stored array.
 * getAdPositionObjectByIdentify scans that array for the element whose "identify" field equals the
 * requested name. Reads and writes of the array go through one lock. Before the first successful
 * fetch, every lookup returns null.
 */
package com.velsavik.adsdk.bussiness;

import androidx.annotation.Nullable;

import com.velsavik.adsdk.base.BaseAdStrategy;
import com.velsavik.adsdk.http.RetrofitApi;
import com.velsavik.adsdk.http.callback.ApiCallback;
import com.velsavik.adsdk.http.callback.ResponseCallback;
import com.velsavik.adsdk.http.services.ConfigService;
import com.velsavik.adsdk.utils.DataCheck;
import com.velsavik.adsdk.utils.LogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 广告在线配置逻辑
 */
public class GoatAdConfig {

    private JsonArray mAdPositionConfig;
    /**
     * A zero-length array serves only as the monitor guarding mAdPositionConfig.
     */
    private final byte[] mLock = new byte[0];

    public JsonArray getAdPositionConfig() {
        synchronized (mLock) {
            return mAdPositionConfig;
        }
    }

    public void setAdPositionConfig(JsonArray adPositionConfig) {
        synchronized (mLock) {
            mAdPositionConfig = adPositionConfig;
        }
    }

    private GoatAdConfig() {
    }

    /**
     * The field must be volatile so that double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    public static volatile GoatAdConfig sGoatAdConfig;

    public static GoatAdConfig getInstance() {
        if (sGoatAdConfig == null) {
            synchronized (GoatAdConfig.class) {
                if (sGoatAdConfig == null) {
                    sGoatAdConfig = new GoatAdConfig();
                }
            }
        }
        return sGoatAdConfig;
    }



    /**
     * The call is enqueued and returns at once. Failure and error only log, so any previously
     * stored configuration stays in use.
     */
    public void getAdPosition() {
        ApiCallback<JsonArray> apiCallback = new ApiCallback<JsonArray>() {
            @Override
            public void onSuccess(String message, JsonArray adPositionArray) {
                LogUtils.i("广告位配置获取成功，" + adPositionArray);
                // The whole array is replaced at once. Lookups that already took a snapshot keep
                // iterating the old array.
                setAdPositionConfig(adPositionArray);
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtils.d("广告位配置获取失败："+ code + ",附带消息" + message);
            }

            @Override
            public void onError(Exception exception) {
                LogUtils.e("广告位配置获取异常：" + exception);
            }
        };
        RetrofitApi.getService(ConfigService.class)
                .adPosition().enqueue(new ResponseCallback<>(apiCallback));
    }


    /**
     *  通过标识名获取广告位配置
     *  @return JsonObject 返回null时，代表未找到对应广告位标识
     */
    @Nullable
    public JsonObject getAdPositionObjectByIdentify(String identify) {
        // Reads the config once under the lock and iterates that snapshot. Until getAdPosition
        // has succeeded the config is null, and no position is found.
        JsonArray adPositionConfig = getAdPositionConfig();
        if (adPositionConfig == null) {
            return null;
        }
        for (int i = 0; i < adPositionConfig.size(); i++) {
            JsonElement jsonElement = adPositionConfig.get(i);
            // The callback reads the element's "identify" member as a string, and "" is passed as
            // the default value.
            String tmpIdentify = DataCheck.getDataIfNoNull(jsonElement, new DataCheck.IValueCallback<JsonElement, String>() {
                @Override
                public String getValue(JsonElement jsonElement) throws Exception {
                    return jsonElement.getAsJsonObject().get(BaseAdStrategy.KEY_IDENTIFY).getAsString();
                }
            }, "");
            // The first matching element wins. Later elements with the same identify are never
            // reached.
            if (tmpIdentify.equals(identify)) {
                return jsonElement.getAsJsonObject();
            }
        }
        return null;
    }
}
