/*
 * Checks a game built with UNION_EU_TYPE "1" whose user refuses the UMP form: AppLovin still ends
 * up initialized, and its privacy settings record no user consent.
 */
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
import org.robolectric.RuntimeEnvironment;

import support.SdkTestBase;

import static org.junit.Assert.assertFalse;

/** A game built with UNION_EU_TYPE "1" whose user refuses the consent form (own process, as UnionApplovinConsentTest). */
public class UnionApplovinRefusedConsentTest extends SdkTestBase {

    @Test
    public void aRefusedConsentReachesAppLovin() {
        Application app = RuntimeEnvironment.getApplication();
        // The static userConsents switch is set before startEuGame and initSDK, so the form shown
        // during init answers with a refusal.
        UserMessagingPlatform.userConsents = false;
        Activity activity = UnionApplovinConsentTest.startEuGame();
        UnionSDK.getInstance().initSDK(app, activity, (DispatcherSuccess<JsonObject>) (message, data) -> { });
        await(() -> AppLovinSdk.getInstance(activity).isInitialized());
        assertFalse(AppLovinPrivacySettings.hasUserConsent(app));
    }
}
