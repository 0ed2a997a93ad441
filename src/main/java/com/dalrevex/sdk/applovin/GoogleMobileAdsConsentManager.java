/*
 * Wraps the User Messaging Platform's consent state in one process-wide object. gatherConsent
 * first refreshes the consent information for the activity and only after that succeeds loads and
 * shows the form if required. The listener is called once per gatherConsent call, with the form's
 * error or the update's error, or null when all went well.
 */
package com.dalrevex.sdk.applovin;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's ad consent through Google's User Messaging Platform: updates the consent
 * information, then shows the consent form when one is required.
 */
public class GoogleMobileAdsConsentManager {
    /**
     * Created on first getInstance; later calls return it even when given another Context.
     */
    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    private GoogleMobileAdsConsentManager(Context context) {
        // The consent information object is fetched once here and reused for every query.
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * synchronized so two threads cannot both create the instance.
     */
    public static synchronized GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }
        return instance;
    }

    /**
     * Answers from the consent status the UMP SDK holds, which gatherConsent refreshes.
     */
    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public int getConsentStatus() {
        return consentInformation.getConsentStatus();
    }

    public void gatherConsent(final Activity activity, final OnConsentGatheringCompleteListener listener) {
        // Default parameters: no debug settings and no under-age flag.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(activity, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // Runs only after a successful update, so the form decision uses fresh
                        // status.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                listener.consentGatheringComplete(formError);
                            }
                        });
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // An update failure skips the form and reports its error at once.
                        listener.consentGatheringComplete(formError);
                    }
                });
    }
}
