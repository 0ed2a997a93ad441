/*
 * Adds a fixed set of device, app and game headers to every request of the client it is installed
 * on. The constructor gathers the values once into an insertion-ordered map. intercept copies them
 * onto each request, then overwrites timestamp and sign with values computed at request time, so
 * only those two change between requests.
 */
package com.velsavik.adsdk.http.header;

import android.content.Context;
import android.os.Build;

import com.velsavik.adsdk.bussiness.AdDataHelper;
import com.velsavik.adsdk.utils.BasicInfo;
import com.velsavik.adsdk.utils.Crypts;
import com.velsavik.adsdk.utils.LogUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class HeaderIntercept implements Interceptor {
    private final Map<String,String> mHeaders;

    /**
     * Values such as deviceId, advertisingId and ip are read only here, so later changes are not
     * seen until a new interceptor is built.
     */
    public HeaderIntercept(Context context, String gameId) {
        mHeaders = new LinkedHashMap<>();
        mHeaders.put("deviceType", "android");
        mHeaders.put("deviceId", AdDataHelper.getInstance().getUuid(context, gameId));
        mHeaders.put("androidId", BasicInfo.getAndroidId(context));
        mHeaders.put("advertisingId", AdDataHelper.getInstance().getAdvertisingId());
        mHeaders.put("adjustId", "");         // 不需AdjustId
        mHeaders.put("language", BasicInfo.getLanguage());
        mHeaders.put("platform", "GooglePlay");
        mHeaders.put("gameId", gameId);
        mHeaders.put("appId", context.getPackageName());
        mHeaders.put("appVersion", BasicInfo.getVersionName(context));
        mHeaders.put("sdkVersion", BasicInfo.getSdkVersionName(context));
        mHeaders.put("deviceName", Build.MODEL);
        mHeaders.put("deviceOsVersion", Build.VERSION.RELEASE);
        String ip = BasicInfo.getIpAddress();
        mHeaders.put("ip", ip);
        // Seconds since epoch and the sign made from it; intercept replaces both with the time of
        // each request.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        mHeaders.put("timestamp", timestamp);


        // Logs the exact text that is hashed on the next line.
        LogUtils.i("no sign: " + gameId + "GooglePlay" + ip + timestamp);
        mHeaders.put("sign", Crypts.encode(Crypts.Hex.MD5, gameId + "GooglePlay" + ip + timestamp));
        // 先给空值
        mHeaders.put("authorization", "");
        mHeaders.put("needAuthorization", "0");
    }

    @Override
    public @NotNull Response intercept(@NotNull Chain chain) throws IOException {
        Request.Builder ongoing = chain.request().newBuilder();

        Iterator<Map.Entry<String,String>> iterator = mHeaders.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String,String> entry = iterator.next();
            ongoing.addHeader(entry.getKey(), entry.getValue());
        }
        // Whole seconds by integer division, e.g. 1234567 ms becomes 1234.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        // header() replaces every value of that name, so the copy added from the map in the loop
        // is dropped and one fresh timestamp remains. The sign below is rebuilt from it with the
        // constructor's formula, still using the ip captured at construction.
        ongoing.header("timestamp", timestamp);
        ongoing.header("sign", Crypts.encode(Crypts.Hex.MD5, mHeaders.get("gameId") + "GooglePlay" + mHeaders.get("ip") + timestamp));
        return chain.proceed(ongoing.build());
    }
}
