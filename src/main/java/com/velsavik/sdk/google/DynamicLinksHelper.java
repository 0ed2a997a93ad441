/*
 * Reads a pending Firebase Dynamic Link from an activity's launch intent and logs its URI. init
 * first probes for the Dynamic Links class by reflection, so the SDK can run in apps that do not
 * bundle that library. Only when the probe succeeds does it ask FirebaseDynamicLinks for the link,
 * with success and failure listeners tied to the activity's lifecycle.
 */
package com.velsavik.sdk.google;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.velsavik.adsdk.utils.LogUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class DynamicLinksHelper {
    /**
     * Only the probe in init sets this, and only to true, so once true it stays true for later
     * calls.
     */
    static boolean isPresent = false;

    public static void init(Activity activity){
        try {
            // Class.forName throws when the class is missing; the empty catch swallows that and
            // leaves isPresent false.
            Class cls = Class.forName("com.google.firebase.dynamiclinks.FirebaseDynamicLinks");
            if(cls != null){
                isPresent = true;
            }
        }catch (Exception e){
        }

        if(!isPresent) {
            LogUtils.e("FirebaseDynamicLinks class does not exist;\n");
            return;
        }
        try {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(activity.getIntent())
                    .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            LogUtils.e( "deepLink: onSuccess" );
                            // The data is null when the intent carried no dynamic link, so there
                            // is nothing to log.
                            if (pendingDynamicLinkData != null) {
                                Uri deepLink = pendingDynamicLinkData.getLink();
                                LogUtils.e("deepLink: " + deepLink.toString());
                            }
                        }
                    })
                    .addOnFailureListener(activity, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            LogUtils.e("FirebaseDynamicLinks getDynamicLink:onFailure", e);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
