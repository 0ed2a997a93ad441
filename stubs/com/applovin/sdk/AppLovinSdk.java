/*
 * Stand-in for the AppLovin SDK's entry point. Initialization needs an SDK key and the "max"
 * mediation provider (without them it does not happen), and is reported on the main looper; test mode is on when test device ids
 * were registered (they are this device's advertising id).
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class AppLovinSdk {
    public static final String VERSION = "12.6.1";

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private boolean initialized;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, final SdkInitializationListener listener) {
        if (TextUtils.isEmpty(configuration.sdkKey) || !"max".equals(configuration.mediationProvider)) {
            Log.e("AppLovinSdk", "not initialized: an SDK key and the \"max\" mediation provider are required");
            return;
        }
        final AppLovinSdkConfiguration sdkConfiguration = new AppLovinSdkConfiguration(!configuration.testDeviceAdvertisingIds.isEmpty());
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onSdkInitialized(sdkConfiguration);
        });
    }

    public boolean isInitialized() {
        return initialized;
    }
}
