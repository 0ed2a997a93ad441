package com.dalrevex.sdk.applovin;

import android.app.Activity;
import android.app.Application;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.dalrevex.sdk.UnionSDK;
import com.dalrevex.sdk.common.interfaces.DispatcherSuccess;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import support.SdkTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game built with UNION_EU_TYPE "1": the ads start only once the user has answered the UMP
 * consent form. Its own class (own process), since the meta-data is read once per process; the
 * installed package's meta-data is set on the device, the manifest stays as it is.
 */
public class UnionApplovinConsentTest extends SdkTestBase {

    /** The game's activity on a device whose installed game is built with UNION_EU_TYPE "1". */
    static Activity startEuGame() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UNION_EU_TYPE", "1");
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void adsStartAfterTheConsentFormAndOncePerInit() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = startEuGame();
        List<String> init = new ArrayList<>();
        UnionSDK.getInstance().initSDK(app, activity, (DispatcherSuccess<JsonObject>) (message, data) -> init.add(message));
        assertTrue(init.isEmpty());
        await(() -> !init.isEmpty() && AppLovinSdk.getInstance(activity).isInitialized());
        assertEquals(List.of("Applovin Max ConsentInfo Successful"), init);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(app));

        // Consent is known now: a second init answers at once, and the form's late answer adds nothing.
        init.clear();
        UnionSDK.getInstance().initSDK(app, activity, (DispatcherSuccess<JsonObject>) (message, data) -> init.add(message));
        assertEquals(1, init.size());
        await(() -> true);
        assertEquals(List.of("Applovin Max ConsentInfo Successful"), init);
    }
}
