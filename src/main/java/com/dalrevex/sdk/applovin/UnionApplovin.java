/*
 * Wraps the AppLovin MAX rewarded-ad SDK in static calls for the host game. initSDK checks the
 * required manifest metadata, can run a Google UMP consent flow first, and then starts AppLovin; a
 * shared flag keeps the consent paths from starting it twice. Loaded MaxRewardedAd objects are
 * kept in AdStorage under the caller's identify, and each AdPosition's advertise.identify is the
 * MAX ad unit id actually requested. loadAd stores an ad and loads it, preLoadAd chains loads
 * through a counter capped by maxPreLoadAdNumber, and showAd replaces the load listener with its
 * own before showing. After an ad closes or fails to display, the same identify is loaded again
 * with no listener.
 */
package com.dalrevex.sdk.applovin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.gson.JsonObject;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.applovin.bean.AdInfo;
import com.dalrevex.sdk.applovin.event.LogManager;
import com.dalrevex.sdk.applovin.storage.AdStorage;
import com.dalrevex.sdk.auth.AuthManager;
import com.dalrevex.sdk.bean.AdPosition;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.common.interfaces.AdListener;
import com.dalrevex.sdk.common.interfaces.AdLoadListener;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.common.interfaces.DispatcherManager;
import com.dalrevex.sdk.common.utils.Device;
import com.dalrevex.sdk.common.utils.MetaData;
import com.velsavik.adsdk.utils.Crypts;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All members are static, so the flag and the preload counters below are shared by every caller in
 * the process.
 */
public class UnionApplovin {

    /**
     * Also used to build the plugin name in the version log: removing "plugin-" leaves "applovin".
     */
    public static final String TAG = "plugin-applovin";

    /**
     * Cleared at the start of each initSDK call; getAndSet(true) in setUserConsent and the
     * non-consent path lets only the first of them go on. The consent-error and cannot-request-ads
     * paths call initializeMobileAdsSdk directly and do not touch it.
     */
    public static AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * 是否启用 isEnable
     *
     * @param context Context
     * @return boolean
     */
    public static boolean enable(Context context) {
        // From API 28 each process that uses WebView needs its own data directory suffix, set
        // before any WebView is created there. It is set here because initSDK calls this check
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!context.getPackageName().equals(processName)) { // Non-main processes need their own WebView data directory
                WebView.setDataDirectorySuffix(processName);
            }
        }

        String gameId = MetaData.getInstance(context).getGameId();
        String appId = MetaData.getInstance(context).getValue("com.google.android.gms.ads.APPLICATION_ID");

        // Both values must be non-empty; a missing key (null) or "" for either one makes this
        // false.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(gameId);
    }


    /**
     * 初使化 SDK
     *
     * @param context    上下文
     * @param activity   activity
     * @param dispatcher dispatcher
     */
    public static void initSDK(final Context context, final Activity activity, final Dispatcher<JsonObject> dispatcher) {
        // The missing-metadata case throws instead of returning, so callers must check enable
        // first or catch it.
        if (!enable(context)) {
            throw new NullPointerException("Applovin App Id or Game Id is missing!");
        }

        final String maxSdkKey = MetaData.getInstance(context).getValue("APPLOVIN_MAX_SDK_KEY");
        String maxPrivacyPolicy = MetaData.getInstance(context).getValue("APPLOVIN_MAX_PRIVACY_POLICY");
        String maxTermsOfService = MetaData.getInstance(context).getValue("APPLOVIN_MAX_TERMS_OF_SERVICE");

        isMobileAdsInitializeCalled.set(false);
        // Only the exact value "1" starts the UMP consent flow. Any other value, or no value,
        // skips straight to initialization.
        String euType = MetaData.getInstance(activity).getValue("UNION_EU_TYPE");
        if (!TextUtils.isEmpty(euType) && TextUtils.equals(euType, "1")) {
            Logger.print("UnionApplovin - initSDK", "to call gatherConsent");

            // Do the user consent gathering right when the game starts
            GoogleMobileAdsConsentManager googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(context.getApplicationContext());
            // The listener runs once gathering ends. Either way AppLovin is initialized, so a form
            // error or refused consent does not stop ads from starting.
            googleMobileAdsConsentManager.gatherConsent(
                    activity,
                    new GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener() {
                        @Override
                        public void consentGatheringComplete(FormError error) {
                            // On a form error no consent is passed to AppLovin and the shared flag
                            // is not set.
                            if (error != null) {
                                Logger.print("UnionApplovin - consentGatheringComplete error", error.getErrorCode(), error.getMessage());
                                initializeMobileAdsSdk(activity, maxSdkKey, dispatcher);
                                return;
                            }

                            Logger.print("UnionApplovin - consentGatheringComplete success canRequestAds", googleMobileAdsConsentManager.canRequestAds());
                            // If we can request ads, initialize the Google Mobile Ads SDK.
                            if (googleMobileAdsConsentManager.canRequestAds()) {
                                setUserConsent(activity, maxSdkKey, googleMobileAdsConsentManager, dispatcher);
                            } else {
                                initializeMobileAdsSdk(activity, maxSdkKey, dispatcher);
                            }
                        }
                    });


            // If we can request ads, initialize the Google Mobile Ads SDK.
            if (googleMobileAdsConsentManager.canRequestAds()) {
                setUserConsent(activity, maxSdkKey, googleMobileAdsConsentManager, dispatcher);
            }
        } else {
            Logger.print("UnionApplovin - initSDK", "skip ump");
            // Marks initialization as started. The flag was cleared at the top of this method, so
            // this returns early only if another caller set it in between.
            if (isMobileAdsInitializeCalled.getAndSet(true)) {
                return;
            }
            initializeMobileAdsSdk(activity, maxSdkKey, dispatcher);
        }
    }

    /**
     * Only the first caller after the flag is cleared gets past the guard. AppLovin's consent
     * setting is changed only when the UMP status is OBTAINED and is left alone otherwise;
     * initialization then runs in both cases.
     */
    private static void setUserConsent(Activity activity, String maxSdkKey, GoogleMobileAdsConsentManager googleMobileAdsConsentManager, Dispatcher<JsonObject> dispatcher) {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        if (googleMobileAdsConsentManager.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
            // The IAB TCF stores one '0' or '1' per purpose in default SharedPreferences, and the
            // first character is purpose 1. "1011…" gives true and "0111…" gives false. A missing
            // key falls back to "-1", which also gives false.
            boolean isConsent = prefs.getString("IABTCF_PurposeConsents", "-1").startsWith("1");
            Logger.print("UnionApplovin - initializeMobileAdsSdk", isConsent);
            if (isConsent) {
                AppLovinPrivacySettings.setHasUserConsent(true, activity.getApplicationContext());
            } else {
                AppLovinPrivacySettings.setHasUserConsent(false, activity.getApplicationContext());
            }
        }
        initializeMobileAdsSdk(activity, maxSdkKey, dispatcher);
    }

    private static void initializeMobileAdsSdk(final Activity activity, String maxSdkKey, Dispatcher<JsonObject> dispatcher) {
        // Success goes to the dispatcher before AppLovin initialization is even requested, so it
        // does not mean the SDK is ready.
        DispatcherManager.getInstance().onSuccess(dispatcher, "Applovin Max ConsentInfo Successful", new JsonObject());

        // The sandbox Runnable below captures this builder. A test device id it adds reaches the
        // configuration only if it is set before builder.build() runs.
        AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration.builder(maxSdkKey, activity);
        builder.setMediationProvider("max");

        if (MetaData.getInstance(activity).isSandbox()) {
            AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(true);

            // runOnUiThread runs the Runnable at once when called on the UI thread and posts it
            // otherwise.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                        final String advertisingId = adInfo.getId();

                        if (advertisingId != null) {
                            // Enable test ads for this device
                            builder.setTestDeviceAdvertisingIds(Collections.singletonList(advertisingId));
                        }
                    } catch (Throwable e) {
                        // Any failure to read the advertising id is only logged, and
                        // initialization goes on without test device ids.
                        Logger.print("initSDK: Throwable ", e);
                    }
                }
            });
        }

        // Initialize the AppLovin SDK with the provided configuration
        AppLovinSdk.getInstance(activity).initialize(builder.build(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // The callback only logs whether test mode is on. Loading does not wait for it.
                Logger.print("onSdkInitialized:", configuration.isTestModeEnabled());
            }
        });

        // Runs right after initialization is requested. Its return value is not used.
        AdStorage.getAdPositions(activity);

        // Logs the plugin name, com.dalrevex.sdk.applovin, next to the AppLovin SDK version.
        Logger.print("GT_VERSION", "com.dalrevex.sdk."+TAG.replace("plugin-",""), "3.3.32","SDK_VERSION", AppLovinSdk.VERSION);
    }

    /**
     * Counts preload requests started and not yet answered. It goes up before loadAd and down in
     * either load callback.
     */
    private static int preLoadNumber = 0;//当前队列执行数
    /**
     * With the default of 1, preloads run strictly one after another.
     */
    private static int maxPreLoadNumber = 1;//最大可同时执行的队列数

    /**
     * 设置预加载队列最大线程数
     */
    public static void setMaxPreLoadAdNumber(int number) {
        // Values above 5 are capped at 5. Zero or a negative value means preLoadAd never starts a
        // new load.
        if (number > 5) number = 5;
        Logger.print("setMaxPreLoadAdNumber 成功:", number);
        // The new cap is read on the next preLoadAd check. Loads already running are not
        // cancelled, so lowering it only blocks new starts until the counter drops below it.
        maxPreLoadNumber = number;
    }

    /**
     * 预加载广告
     *
     * @param activity activity
     * @param list     预加载id列表
     */
    public static void setPreLoadAdList(final Activity activity, List<String> list, final UnionRole role) {
        // A null or empty list returns at once and leaves the previously stored preload list in
        // place.
        if (list == null || list.isEmpty()) return;
        AdStorage.setPreAdList(list);
        // Only identifiers that already have an AdInfo entry are preloaded. A duplicate in the
        // list calls preLoadAd again, which skips it if the ad is ready or the queue is full.
        for (String identify : list) {
            for (Map.Entry<String, AdInfo> entry : AdStorage.getAdInfoHashMap().entrySet()) {
                if (TextUtils.equals(entry.getKey(), identify)) {
                    preLoadAd(activity, identify, role);
                }
            }
        }
    }

    /**
     * 顺序预加载
     */
    private static void preLoadAd(final Activity activity, final String identify, final UnionRole role) {
        // A slot is taken only while the counter is below the cap and identify is non-empty. With
        // cap 1 and list [a, b], a starts (count 1) and b is refused as queue full. When a
        // finishes, the count returns to 0 and the chain goes on with AdStorage.getNotReadyAd();
        // an empty result ends it.
        if (preLoadNumber < maxPreLoadNumber && !TextUtils.isEmpty(identify)) {
            if (!isAdReady(identify)) {
                preLoadNumber++;
                loadAd(activity, identify, role, new AdLoadListener() {
                    @Override
                    public void onAdLoadStart() {
                        Logger.print("perLoadAd onAdLoadStart:" + identify);
                    }

                    @Override
                    public void onAdLoadSuccess(String identify) {
                        // The slot is freed before the recursive call, so the next preLoadAd sees
                        // room for one more load.
                        preLoadNumber--;
                        Logger.print("perLoadAd onAdLoadSuccess:" + identify);
                        preLoadAd(activity, AdStorage.getNotReadyAd(), role);
                    }

                    @Override
                    public void onAdLoadFail(String msg) {
                        preLoadNumber--;
                        Logger.print("perLoadAd onAdLoadFail:" + identify);
                        preLoadAd(activity, AdStorage.getNotReadyAd(), role);
                    }
                });
            } else {
                // An ad that is already ready uses no slot, and the chain moves straight to the
                // next id from AdStorage.
                preLoadAd(activity, AdStorage.getNotReadyAd(), role);
            }
        } else {
            if (TextUtils.isEmpty(identify)) {
                Logger.print("perLoadAd:", "等待预加载的广告为空 正在执行的队列数有", preLoadNumber, "个，最大可同时执行的队列数为", maxPreLoadNumber);
            } else {
                Logger.print("perLoadAd:", "队列已满，等待空闲队列, 正在执行的队列数有", preLoadNumber, "个，最大可同时执行的队列数为", maxPreLoadNumber);
            }
        }
    }

    /**
     * 检测广告是否已准备好
     *
     * @param identify 广告标示
     * @return true or false
     */
    public static boolean isAdReady(String identify) {
        // Returns false for a missing entry, a missing advertise id or no rewarded ad object.
        // Otherwise the answer is the MAX object's own isReady.
        AdInfo adInfo = AdStorage.getAdInfo(identify);
        String message = checkAdInfoAvailability(adInfo, identify);
        if (!TextUtils.isEmpty(message)) return false;
        return adInfo.getRewardedAd().isReady();
    }

    /**
     * 属性校验
     *
     * @param adInfo   运营广告对像
     * @param identify 广告支标示
     * @return 校验消息
     */
    private static String checkAdInfoAvailability(AdInfo adInfo, String identify) {
        // Returns "" when the entry is usable and a message otherwise; callers treat any non-empty
        // result as failure. The checks run in order: entry and position, then server-side
        // advertise id, then the rewarded ad object.
        if (adInfo == null || adInfo.getAdPosition() == null) {
            Logger.print("checkAdInfoAvailability:", identify, "not exist");
            return "Failed：" + identify + "not exist";
        }
        if (adInfo.getAdPosition().advertise == null || TextUtils.isEmpty(adInfo.getAdPosition().advertise.identify)) {
            Logger.print("checkAdInfoAvailability:", identify, "not exist in service, please concat us!");
            return "Failed：" + identify + "not exist in service, please concat us!";
        }
        // After onAdHidden removes the ad, this check fails until loadAd stores a new object for
        // the identify.
        if (adInfo.getRewardedAd() == null) {
            Logger.print("checkAdInfoAvailability:", "RewardedAd is empty or dismissed, Please load Ad first");
            return "Failed：RewardedAd is empty or dismissed, please try after login again";
        }
        return "";
    }


    /**
     * 加载广告
     *
     * @param activity     activity
     * @param identify     广告标示
     * @param role         角色信息
     * @param loadListener 事件监听
     */
    public static void loadAd(final Activity activity, final String identify, final UnionRole role, final AdLoadListener loadListener) {
        // onAdLoadStart fires before validation, so a listener may see start followed at once, in
        // the same call, by onAdLoadFail.
        if (loadListener != null) loadListener.onAdLoadStart();
        AdPosition adPosition = AdStorage.getAdPosition(identify);
        if (adPosition == null) {
            Logger.print(TAG, "loadAd fail: " + identify + " is not exist");
            if (loadListener != null) loadListener.onAdLoadFail(identify + " is not exist");
            return;
        }
        if (adPosition.advertise == null || TextUtils.isEmpty(adPosition.advertise.identify)) {
            Logger.print(TAG, "loadAd fail: " + identify + " not exist in service , please concat us!");
            if (loadListener != null) loadListener.onAdLoadFail(identify + " not exist in service , please concat us!");
            return;
        }

        // The MAX ad unit comes from the AdPosition's advertise.identify, while AdStorage and the
        // listeners use the caller's identify.
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adPosition.advertise.identify, activity);
        // Only the load result is forwarded. The display callbacks stay empty because showAd sets
        // its own listener before showing.
        MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Logger.print(TAG, "onAdLoaded:", maxAd.getAdUnitId());
                if (loadListener != null) loadListener.onAdLoadSuccess(identify);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.print(TAG, "onAdLoadFailed:", error.getMessage());
                if (loadListener != null)
                    loadListener.onAdLoadFail(error.getCode() + " - " + error.getMessage() + " - MediatedNetworkErrorCode: " + error.getMediatedNetworkErrorCode());
            }


            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {

            }
        };
        rewardedAd.setListener(rewardedAdListener);
        // Stored before loadAd() so that isAdReady and showAd can find the object while it loads;
        // isReady stays false until it has loaded.
        AdStorage.setRewardedAd(identify, rewardedAd);
        rewardedAd.loadAd();
    }

    /**
     * 展示广告
     *
     * @param activity activity
     * @param identify 广告identify
     * @param role     role
     * @param listener 广告事件监听
     */

    public static void showAd(final Activity activity, final String identify, final UnionRole role, final AdListener listener) {
        Logger.print(TAG, "showAd：" + identify);
        final AdInfo adInfo = AdStorage.getAdInfo(identify);
        String message = checkAdInfoAvailability(adInfo, identify);
        if (!TextUtils.isEmpty(message)) {
            // On a validation failure nothing is shown and the failure is reported before this
            // method returns.
            listener.onAdPlayFailed(message);
            return;
        }

        // Setting this listener replaces the one from loadAd, so load callbacks still pending from
        // that call stop arriving.
        MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger.print(TAG, "onAdLoaded:", ad.getAdUnitId());
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger.print(TAG, "maxAd getAdUnitId:",ad.getAdUnitId());
                Logger.print(TAG, "maxAd getNetworkName:",ad.getNetworkName());
                Logger.print(TAG, "maxAd getAdReviewCreativeId:",ad.getAdReviewCreativeId());
                Logger.print(TAG, "maxAd getCreativeId:",ad.getCreativeId());
                Logger.print(TAG, "maxAd getDspId:",ad.getDspId());
                Logger.print(TAG, "maxAd getDspName:",ad.getDspName());
                Logger.print(TAG, "maxAd getFormat:",ad.getFormat());
                Logger.print(TAG, "maxAd getNativeAd:",ad.getNativeAd());
                Logger.print(TAG, "maxAd getNetworkPlacement:",ad.getNetworkPlacement());
                Logger.print(TAG, "maxAd getPlacement:",ad.getPlacement());
                Logger.print(TAG, "maxAd getRequestLatencyMillis:",ad.getRequestLatencyMillis());
                Logger.print(TAG, "maxAd getRevenue:",ad.getRevenue());
                Logger.print(TAG, "maxAd getRevenuePrecision:",ad.getRevenuePrecision());
                Logger.print(TAG, "maxAd getSize:",ad.getSize());
                Logger.print(TAG, "maxAd getWaterfall:",ad.getWaterfall());

                Logger.print(TAG, "onAdDisplayed:", ad.getAdUnitId(), ad.getNetworkName(), ad, adInfo);

                // The custom data reported here was built by setPlacementIdLocalExtra just before
                // showAd was called.
                LogManager.report(activity, "open", adInfo, adInfo.getCustomData(), ad.getNetworkName(), role);

                if (listener != null) listener.onAdPlayStart();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.print(TAG, "onAdHidden:", ad.getAdUnitId());

                LogManager.report(activity, "close", adInfo, adInfo.getCustomData(), ad.getNetworkName(), role);

                // The ad object is removed before the reload, so isAdReady returns false until the
                // new loadAd stores a fresh object. The reload has no listener, so nobody hears
                // its result.
                AdStorage.removeRewardedAd(identify);

                if (listener != null) listener.onAdPlayClose();

                Logger.print("onAdHidden:", "begin to load the next ad.");
                //预加载广告
                loadAd(activity, identify, role, null);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.print(TAG, "onAdClicked:", ad.getAdUnitId());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Logger.print(TAG, "onAdDisplayFailed:", ad.getAdUnitId(), error.getMessage());

                // Unlike the close path, the old object is not removed here. The following loadAd
                // replaces it in storage under the same identify.
                LogManager.report(activity, "fail", adInfo, adInfo.getCustomData(), ad.getNetworkName(), role);

                if (listener != null) listener.onAdPlayFailed(error.getMessage());
                Logger.print("onAdDisplayFailed:", "begin to load the next ad.");
                //加载失败，预加载广告
                loadAd(activity, identify, role, null);
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                Logger.print(TAG, "onUserRewarded:", ad.getAdUnitId(), reward.getAmount());

                LogManager.report(activity, "reward", adInfo, adInfo.getCustomData(), ad.getNetworkName(), role);

                if (listener != null) listener.onAdPlayReward(reward.toString());
            }
        };
        // The listener is set before the readiness check, so it stays attached even when the
        // not-ready branch fails.
        adInfo.getRewardedAd().setListener(rewardedAdListener);

        if (adInfo.getRewardedAd().isReady()) {
            // Custom data is built just before each show, so request_id gets a new timestamp and
            // random part each time. The caller's identify is passed to MAX as the placement.
            setPlacementIdLocalExtra(activity, adInfo, role, identify, adInfo.getAdPosition().advertise.identify);
            adInfo.getRewardedAd().showAd(identify, adInfo.getCustomData());

        } else {
            listener.onAdPlayFailed("Return Ad is empty");
        }
    }

    /**
     * 加载广告 并播放
     *
     * @param activity activity
     * @param identify identify
     * @param role     role
     * @param listener listener
     */
    public static void loadAdToShow(final Activity activity, final String identify, final UnionRole role, final AdListener listener) {
        // A ready ad is shown at once. Otherwise one load runs, and its result either shows the ad
        // or goes to onAdPlayFailed.
        if (!isAdReady(identify)) {
            loadAd(activity, identify, role, new AdLoadListener() {
                @Override
                public void onAdLoadStart() {
                }

                @Override
                public void onAdLoadSuccess(String identify) {
                    // This identify is the one loadAd hands back, which is the same string the
                    // caller passed in.
                    showAd(activity, identify, role, listener);
                }

                @Override
                public void onAdLoadFail(String msg) {
                    listener.onAdPlayFailed(msg);
                }
            });
        } else {
            showAd(activity, identify, role, listener);
        }
    }

    /**
     * 设置自定义参数背景标示
     */
    private static void setPlacementIdLocalExtra(Context context, AdInfo adInfo, UnionRole role, String identify, String placementId) {
        // Builds a request id from device, app, user, role, time and random parts, and stores it
        // on adInfo with a JSON copy of the main fields. The game id must be a decimal integer
        // string, or Integer.valueOf below throws NumberFormatException.
        String gameId = MetaData.getInstance(context).getGameId();
        String app_id = MetaData.getInstance(context).getValue("UNION_APP_ID");
        if (TextUtils.isEmpty(app_id)) {
            app_id = context.getPackageName();
        }

        String android_id = Device.get(Device.ANDROID_ID);
        String platform = MetaData.getInstance(context).getValue("UNION_PLATFORM");
        String huawei_id = Device.get(Device.HUAWEI_OAID);
        // On the "huawei" platform, an empty HUAWEI_OAID is replaced with
        // HUAWEI_ODID.
        if ("huawei".equalsIgnoreCase(platform) && TextUtils.isEmpty(huawei_id)) {
            huawei_id = Device.get(Device.HUAWEI_ODID);
        }
        // For this one package id, HUAWEI_ODID is always used, and DEVICE_ID is used when
        // that is empty.
        if (app_id.equals("com.stgl.goat.huawei")) {
            huawei_id = Device.get(Device.HUAWEI_ODID);
            if (TextUtils.isEmpty(huawei_id)) {
                huawei_id = Device.get(Device.DEVICE_ID);
            }

        }
        // role must be non-null. A null server or role id enters the hash as the text "null"
        // through string concatenation.
        String serverId = role.getServerId();
        String roleId = role.getRoleId();
        String deviceExtra = Device.get(Device.DEVICE_EXTRA);
        // With no logged-in user, "" goes into the hash and user_id is left out of the JSON.
        String userId = AuthManager.currentLoginUser(context) != null ? AuthManager.currentLoginUser(context).getUserId() : "";
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The random value runs from 1 to 1000. With the millisecond timestamp it keeps request
        // ids apart across shows for the same device and role.
        String random = String.valueOf(new Random().nextInt(1000) + 1);

        // The fields are joined in this fixed order with no separators and digested with the
        // Crypts.Hex.MD5 selector; the same id goes into the JSON and onto adInfo.
        String requestId = Crypts.encode(Crypts.Hex.MD5, android_id + huawei_id + gameId + app_id + userId + serverId + roleId + timestamp + deviceExtra + random + "Applovin" + placementId);
        Logger.print(TAG, "identify: " + identify + " - placementId: " + placementId + " - customId: " + requestId);

        JsonObject customData = new JsonObject();
        // Example result:
        // {"game_id":123,"app_id":"…","request_id":"…","server_id":"…","role_id":"…"}, with
        // "user_id" added only when a user is logged in.
        customData.addProperty("game_id", Integer.valueOf(MetaData.getInstance(context).getGameId()));
        customData.addProperty("app_id", app_id);
        customData.addProperty("request_id", requestId);
        customData.addProperty("server_id", role.getServerId());
        customData.addProperty("role_id", role.getRoleId());
        if (AuthManager.currentLoginUser(context) != null && !TextUtils.isEmpty(AuthManager.currentLoginUser(context).getUserId())) {
            customData.addProperty("user_id", AuthManager.currentLoginUser(context).getUserId());
        }

        // Both values stay on adInfo; showAd passes the custom data to MAX and to each LogManager
        // report.
        adInfo.setCustomId(requestId);
        adInfo.setCustomData(customData.toString());

    }
}
