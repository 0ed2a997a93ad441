// Stand-in for Google Sign-In's entry point (com.google.android.gms:play-services-auth): makes the
// client and reads the account out of the sign-in screen's result intent. A result without an
// account (the user backed out) fails with SIGN_IN_CANCELLED (12501), as the real API does.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra(SignInHubActivity.RESULT_ID)) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.RESULT_ID),
                data.getStringExtra(SignInHubActivity.RESULT_ID_TOKEN),
                data.getStringExtra(SignInHubActivity.RESULT_EMAIL),
                data.getStringExtra(SignInHubActivity.RESULT_DISPLAY_NAME)));
    }
}
