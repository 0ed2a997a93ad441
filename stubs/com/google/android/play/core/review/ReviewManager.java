// Stand-in for Play Core's in-app review (com.google.android.play:core). There is no Play Store to
// draw the card, so the flow only checks its input: a request grants a ReviewInfo for this app,
// and launching succeeds for that ReviewInfo on a live activity of the same app (as with the real
// API, the caller never learns whether a review was left).
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    private final Context context;

    ReviewManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(context.getPackageName()), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        if (info == null || activity.isFinishing() || !info.packageName.equals(activity.getPackageName())) {
            return new Task<>(null, new IllegalArgumentException("the review cannot be shown for this activity"));
        }
        return new Task<>(null, null);
    }
}
