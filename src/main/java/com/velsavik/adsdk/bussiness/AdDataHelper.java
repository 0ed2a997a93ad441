package com.velsavik.adsdk.bussiness;

import android.content.Context;
import android.text.TextUtils;

import com.velsavik.adsdk.efun.EfunUid;
import com.velsavik.adsdk.utils.LogUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 广告请求时附带的数据信息
 */
public class AdDataHelper {


    // UUID
    private AtomicReference<String> mUuidReference = new AtomicReference<>("");
    // advertisingId
    private AtomicReference<String> mAdvertisingIdReference = new AtomicReference<>("");

    private AdDataHelper() {}

    /**
     * Resolved once and cached. For game "10002" the EfunUid value is tried first. If it is
     * empty, or for any other game, the DeviceUuidHelper UUID is used. Later calls return the
     * cached value whatever game id is passed.
     */
    public String getUuid(Context context, String gameId) {
        if (TextUtils.isEmpty(mUuidReference.get())) {
            if ("10002".equals(gameId)) {
                String efunUUid = EfunUid.getEfunUUid(context);
                LogUtils.i("efunUUID: " + efunUUid);
                if (!TextUtils.isEmpty(efunUUid)) {
                    mUuidReference.set(efunUUid);
                }
            }
            if (TextUtils.isEmpty(mUuidReference.get())) {
                String goatUUID = DeviceUuidHelper.getInstance().getUuid(context).toString();
                LogUtils.i("goatUUID: " + goatUUID);
                mUuidReference.set(goatUUID);
            }
        }
        return mUuidReference.get();
    }

    public void setAdvertisingId(String advertisingId) {
        mAdvertisingIdReference.set(advertisingId);
    }

    public String getAdvertisingId() {
        return mAdvertisingIdReference.get();
    }

    public static AdDataHelper getInstance() {
        return AdDataHelperProvider.getInstance();
    }

    /**
     * Holder idiom: class initialisation creates the single instance on the first getInstance
     * call.
     */
    private static class AdDataHelperProvider {
        private static AdDataHelper sAdDataHelper = new AdDataHelper();

        public static AdDataHelper getInstance() {
            return sAdDataHelper;
        }
    }


    /**
     * On success the ID is cached and passed to the callback. On an exception, or when the info
     * is null or its ID is empty, the callback receives "".
     */
    public void obtainAdvertisingId(Context context, AdvertisingIdCallback advertisingIdCallback) {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null && !TextUtils.isEmpty(adInfo.getId())) {
                String advertisingId = adInfo.getId();

                setAdvertisingId(advertisingId);

                advertisingIdCallback.onFinish(advertisingId);
            } else {
                advertisingIdCallback.onFinish("");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            advertisingIdCallback.onFinish("");
        }
    }

    public interface AdvertisingIdCallback {
        void onFinish(String advertisingId);
    }
}
