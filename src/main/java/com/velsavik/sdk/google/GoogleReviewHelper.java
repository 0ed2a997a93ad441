/*
 * Shows the Play in-app review dialog in two asynchronous steps. requestReviewFlow obtains a
 * ReviewInfo, and launchReviewFlow then shows the dialog with it over the given activity. The
 * callback gets onError only when the request step fails, and onSuccess once the launch completes,
 * because the launch task's result is not examined.
 */
package com.velsavik.sdk.google;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.velsavik.sdk.http.callback.ReviewCallback;
import com.velsavik.adsdk.utils.LogUtils;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class GoogleReviewHelper {

    private final String TAG = "googleReview";

    private static class Holder {
        private static final GoogleReviewHelper instance = new GoogleReviewHelper();
    }

    public static GoogleReviewHelper instance() {
        return Holder.instance;
    }

    public void googleReview(Activity activity, ReviewCallback callback) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull com.google.android.play.core.tasks.Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // A successful task with a null result stops here without calling the callback
                    // at all.
                    if (task.getResult() != null) {
                        launchReviewFlow(activity, manager, task.getResult(), callback);
                    }
                } else {
                    callback.onError("Connection failed");
                    LogUtils.d(TAG, "Connection failed");
                }
            }
        });
    }

    private void launchReviewFlow(Activity activity, ReviewManager manager, ReviewInfo info, ReviewCallback callback) {
        com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow(activity, info);
        flow.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull com.google.android.play.core.tasks.Task<Void> task) {
                // Completion does not tell whether the dialog appeared or the user left a review,
                // so success only means the flow finished.
                callback.onSuccess();
                LogUtils.d(TAG, "GoogleReview Successful");
            }
        });
    }
}
