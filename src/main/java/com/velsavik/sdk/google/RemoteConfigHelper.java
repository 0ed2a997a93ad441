/*
 * Fetches Firebase Remote Config and logs the fire_and_willpay analytics event when the
 * willpay_and parameter is true. init probes for the Remote Config class by reflection and returns
 * early if it is absent. Otherwise it applies default settings and starts a fetch tied to the
 * activity's lifecycle. The completion listener activates the fetched values before reading the
 * parameter, using the config kept in a static field.
 */
package com.velsavik.sdk.google;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velsavik.adsdk.utils.LogUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigHelper {

    static boolean isPresent = false;
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static void init(Activity activity){
        try {
            Class cls = Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
            if(cls != null){
                isPresent = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(!isPresent) {
            LogUtils.e("FirebaseRemoteConfig class does not exist;");
            return;
        }

        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);

            // Passed to fetch as the cache expiration: values cached more recently than this are
            // reused instead of being fetched again.
            long cacheExpiration_rc = 6000;
            mFirebaseRemoteConfig.fetch(cacheExpiration_rc)
                    .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Activation has to come before getString, or the read returns the
                                // previously active value rather than the new fetch.
                                mFirebaseRemoteConfig.activateFetched();
                                String willPay = mFirebaseRemoteConfig.getString("willpay_and");
                                LogUtils.e("param willPay: "+willPay);
                                if(!TextUtils.isEmpty(willPay)){
                                    // Only the text true counts, in any letter case: TRUE or True
                                    // pass, while yes or 1 do not.
                                    if(Boolean.parseBoolean(willPay.toLowerCase())){
                                        LogUtils.e("if willPay: "+willPay);
                                        // Uses the overload that skips the name map, so the event
                                        // is logged under this exact name.
                                        FirebaseAnalyticsHelper.instance().trackEvent("fire_and_willpay", null);
                                    }
                                }
                            } else {
                                LogUtils.e("RemoteConfigHelper Result: unSuccessful");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
