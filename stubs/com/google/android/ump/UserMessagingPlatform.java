/*
 * Stand-in for Google's User Messaging Platform (UMP) SDK: the entry point and the consent form.
 * The form, when required, is answered at once with the user's choice in userConsents (tests may
 * set it); the answer goes to the IAB TCF purpose-consent string in the default preferences, as
 * the real form stores it.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class UserMessagingPlatform {
    public static boolean userConsents = true;
    private static ConsentInformation consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, final ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
                    .putString("IABTCF_PurposeConsents", userConsents ? "1111111111" : "0000000000").apply();
            info.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
