// Stand-in for Play services' Google sign-in screen (the SignInHubActivity that
// com.google.android.gms:play-services-auth declares in its manifest). It signs in with the
// device's first Google account (AccountManager type "com.google") without asking, and answers
// RESULT_OK with the account in the result intent, which GoogleSignIn reads:
// - id: a 21-digit number derived from the account name (or, on a device with no Google account,
//   from its ANDROID_ID), so the same user always gets the same id;
// - e-mail and display name: the account name, when there is an account (the e-mail only when
//   the options asked for it);
// - ID token (only when the options asked for one): an unsigned JWT, base64url(header) + "." +
//   base64url(payload) + ".", whose payload names the server client id as "aud" and the id as
//   "sub".
package com.google.android.gms.auth.api.signin.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    public static final String RESULT_ID = "id";
    public static final String RESULT_ID_TOKEN = "idToken";
    public static final String RESULT_EMAIL = "email";
    public static final String RESULT_DISPLAY_NAME = "displayName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        String name = accounts.length > 0 ? accounts[0].name : null;
        String basis = name != null ? name : "device:" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Intent result = new Intent();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(basis.getBytes("UTF-8"));
            String id = String.format("1%020d", new BigInteger(1, digest).mod(BigInteger.TEN.pow(20)));
            String email = getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false) ? name : null;
            String clientId = getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID);
            result.putExtra(RESULT_ID, id).putExtra(RESULT_EMAIL, email).putExtra(RESULT_DISPLAY_NAME, name);
            if (clientId != null) {
                JSONObject payload = new JSONObject().put("iss", "https://accounts.google.com")
                        .put("aud", clientId).put("sub", id).put("email", email);
                result.putExtra(RESULT_ID_TOKEN, base64Url("{\"alg\":\"none\"}") + "." + base64Url(payload.toString()) + ".");
            }
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String base64Url(String text) throws Exception {
        return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
