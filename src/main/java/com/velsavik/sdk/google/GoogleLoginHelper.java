/*
 * Runs Google Sign-In for either a login or an account-binding request and forwards the result to
 * the backend. googleLogin records the request type and callback in this singleton, checks Play
 * Services and the client-id resource, builds options asking for an ID token and email, signs out
 * the previous client and starts the sign-in activity. The host activity must pass its results to
 * onActivityResult, which matches the request code, reads the account and calls socialLogin or
 * bindingSocial with the saved callback. Because the type and callback live in fields, a second
 * googleLogin before the first result arrives replaces them.
 */
package com.velsavik.sdk.google;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.InnerCallback;
import com.velsavik.sdk.internal.ActivityManager;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.adsdk.utils.LogUtils;
import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.utils.ToastUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public class GoogleLoginHelper {
    /**
     * Decides which backend call onActivityResult makes; set again on each googleLogin call.
     */
    private Type from;
    /**
     * Code sent with the sign-in intent; onActivityResult ignores results that carry any other
     * code.
     */
    private final int requestCode = 10012;
    private InnerCallback innerCallback;
    private GoogleSignInClient mGoogleSignInClient;

    public enum Type{
        LOGIN, BINDING
    }

    private static class Holder{
        private static final GoogleLoginHelper instance = new GoogleLoginHelper();
    }

    public static GoogleLoginHelper instance() {
        return Holder.instance;
    }

    public void googleLogin(@NonNull Activity activity, Type type, InnerCallback callback){
        from = type;
        innerCallback = callback;

        LogUtils.i("socialLogin type: " + type);
        GoogleApiAvailability mGoogleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = mGoogleApiAvailability.isGooglePlayServicesAvailable(activity);
        if(resultCode != ConnectionResult.SUCCESS){
            LogUtils.e(" ConnectionResult.FAILURE" );
            // With missing or outdated Play Services the user sees a toast and, for a resolvable
            // error, the system dialog; the callback gets -1 whether or not the dialog shows.
            ToastUtils.toast("Google Play Services is not available.");

            try {
                if (mGoogleApiAvailability.isUserResolvableError(resultCode)) {
                    mGoogleApiAvailability.getErrorDialog(activity, resultCode, 0, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            callback.onError(-1, "Google Play Services is not available.");

            return;
        }

        // Read from string resources by name; the ID-token request needs it, so an empty value
        // ends the flow with an error.
        String googleClientId = ResUtils.getStringValue(activity, "goat_games_google_client_id");
        Log.e("googleClientId: ", googleClientId);

        if(TextUtils.isEmpty(googleClientId)){
            callback.onError(-1, "google client id is null.");
            return;
        }

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleClientId)
                .requestEmail()
                .build();

        // isDestroyed exists only from API 17, so the check is gated on the SDK level; on older
        // devices the activity is used without it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (activity == null || activity.isDestroyed() || activity.isFinishing())){
            callback.onError(-1, "Activity has been destroyed.");
            return;
        }
        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (activity == null || activity.isDestroyed() || activity.isFinishing())){
                mGoogleSignInClient = GoogleSignIn.getClient(ActivityManager.getInstance().getCurrentActivity(), gso);
            }
            mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
            // Signing out first keeps the sign-in flow from silently reusing the last account.
            googleSignOut();
            activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), requestCode);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void googleBinding(Activity activity, InnerCallback callback){
        googleLogin(activity, Type.BINDING, callback);
    }

    public void googleSignOut(){
        if(mGoogleSignInClient != null){
            mGoogleSignInClient.signOut();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results for other request codes are ignored, so the host can forward every result here.
        if(this.requestCode == requestCode){
            LogUtils.i("google login activity result resultCode: " + resultCode);
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            GoogleSignInAccount account = null;
            try {
                // getResult throws ApiException on cancel or failure; the catch turns that, and
                // any JSON error, into a -1 error on the saved callback.
                account = task.getResult(ApiException.class);
                String guid = account.getId();//获取唯一标识

                JSONObject credentialJson = new JSONObject();
                // The credential carries the ID token, email, display name and photo URL, with an
                // empty string when there is no photo.
                credentialJson.put("token", account.getIdToken());//获取token
                credentialJson.put("email", account.getEmail());//获取邮箱
                credentialJson.put("nick", account.getDisplayName());//获取用户名
                credentialJson.put("avatar", account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "");//获取头像

                if(from == Type.LOGIN){
                    HttpManager.socialLogin(guid, credentialJson.toString(), "google",innerCallback);
                    // The account id is saved as soon as the request starts, without waiting for
                    // the server's answer.
                    GoatDataHelper.instance().saveGpOpenId(guid);
                }else if(from == Type.BINDING){
                    HttpManager.bindingSocial(credentialJson.toString(), guid, "google",innerCallback);
                    GoatDataHelper.instance().saveGpOpenId(guid);
                }

                LogUtils.i("getId: " + account.getId() + account.getEmail());
            } catch (Exception e) {
                if(innerCallback != null){
                    innerCallback.onError(-1, "Google login failed");
                }
                return;
            }
        }
    }

}
