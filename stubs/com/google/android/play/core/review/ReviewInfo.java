// Stand-in for Play Core's ReviewInfo (com.google.android.play:core): the grant to show the review
// card once, made for one app.
package com.google.android.play.core.review;

public class ReviewInfo {
    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
