package com.dalrevex.sdk.applovin;

import android.app.Activity;
import android.app.Application;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.dalrevex.sdk.UnionSDK;
import com.dalrevex.sdk.common.interfaces.DispatcherSuccess;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import support.SdkTestBase;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A game built with UNION_EU_TYPE "1" whose user refuses the consent form (own process, as UnionApplovinConsentTest). */
public class UnionApplovinRefusedConsentTest extends SdkTestBase {

    @Test
    public void aRefusedConsentReachesAppLovin() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UNION_EU_TYPE", "1");
        UserMessagingPlatform.userConsents = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionSDK.getInstance().initSDK(app, activity, (DispatcherSuccess<JsonObject>) (message, data) -> { });
        await(() -> AppLovinSdk.getInstance(activity).isInitialized());
        assertFalse(AppLovinPrivacySettings.hasUserConsent(app));
    }
}
