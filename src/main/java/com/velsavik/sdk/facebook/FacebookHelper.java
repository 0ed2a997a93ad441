/*
 * Wraps Facebook login, sharing and game requests around one Facebook callback manager that init
 * creates. Login results are routed by the stored mode: LOGIN sends the Facebook id and token to
 * the social login endpoint, BINDING sends them to the binding endpoint, and both remember the id.
 * Share and invite outcomes go to the SDK's CallbackManager. init must run before any dialog is
 * opened.
 */
package com.velsavik.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.velsavik.adsdk.utils.LogUtils;
import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.InnerCallback;
import com.velsavik.sdk.internal.CallbackManager;
import com.velsavik.sdk.internal.GoatDataHelper;

import java.util.Collections;

import org.json.JSONObject;

/**
 * Singleton around Facebook login, share and game requests. Each facebookLogin call replaces the
 * stored mode and callback, so the login result goes to whichever request started last. The
 * Facebook screens answer through the Facebook callback manager made in init, to which the host
 * forwards its activity results (onActivityResult).
 */
public class FacebookHelper {
    /**
     * Null until facebookLogin runs; while it is null, a Facebook login success matches neither
     * branch and is not passed on.
     */
    private Type from;
    /**
     * Shared by success, cancel and error; cancel and error check it for null, while the endpoint
     * calls receive it as is.
     */
    private InnerCallback innerCallback;
    /**
     * Null before init; onActivityResult drops results while it is null.
     */
    private com.facebook.CallbackManager mCallbackManager;

    public enum Type {
        LOGIN, BINDING
    }

    private static class Holder {
        private static final FacebookHelper instance = new FacebookHelper();
    }

    public static FacebookHelper instance() {
        return Holder.instance;
    }

    public void init(Context context) {
        // Calling init again makes a new manager and registers another login callback on it with
        // LoginManager.
        mCallbackManager = com.facebook.CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Facebook user id is sent as openId and the access token as the JSON credential.
                AccessToken accessToken = loginResult.getAccessToken();
                String fbUserId = accessToken.getUserId();
                // For a token abc the credential is the text {"token":"abc"}; JSONObject handles
                // the quoting.
                String credentialJson = new JSONObject(Collections.singletonMap("token", accessToken.getToken())).toString();
                LogUtils.i("facebook login userId: " + fbUserId);
                // LOGIN and BINDING take id and credential in opposite argument order.
                if (from == Type.LOGIN) {
                    HttpManager.socialLogin(fbUserId, credentialJson, "facebook", innerCallback);
                    // The id is saved right after the request is sent, before the server answers,
                    // so it is stored even if that login is refused.
                    GoatDataHelper.instance().saveFbOpenId(fbUserId);
                } else if (from == Type.BINDING) {
                    HttpManager.bindingSocial(credentialJson, fbUserId, "facebook", innerCallback);
                    GoatDataHelper.instance().saveFbOpenId(fbUserId);
                }
            }

            @Override
            public void onCancel() {
                if (innerCallback != null) {
                    // Cancel and failure both reach the game as code -1; only the message differs.
                    innerCallback.onError(-1, "Facebook login cancelled");
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (innerCallback != null) {
                    innerCallback.onError(-1, "Facebook login failed: " + error.getMessage());
                }
            }
        });
    }

    public void facebookLogin(Activity activity, Type type, InnerCallback callback) {
        // Mode and callback are stored before the login starts, since the registered callback
        // reads them when the result comes back.
        from = type;
        innerCallback = callback;
        LogUtils.i("socialLogin type: " + type);
        // Logging out first makes Facebook sign in again instead of reusing the last token.
        LoginManager.getInstance().logOut();
        // Only the public_profile permission is asked for.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    /**
     * Same flow as login, but the result goes to the binding endpoint.
     */
    public void facebookBinding(Activity activity, InnerCallback callback) {
        facebookLogin(activity, Type.BINDING, callback);
    }

    public void facebookLogOut() {
        LoginManager.getInstance().logOut();
    }

    public void shareURL(Activity activity, String url, String quote) {
        ShareDialog dialog = new ShareDialog(activity);
        // Each dialog registers on the shared manager, so its result arrives only if the host
        // forwards activity results to onActivityResult.
        dialog.registerCallback(mCallbackManager, shareCallback());
        dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setQuote(quote).build());
    }

    public void shareImages(Activity activity, Bitmap bitmap) {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(mCallbackManager, shareCallback());
        // The bitmap is shared as a single photo.
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        dialog.show(new SharePhotoContent.Builder().addPhoto(photo).build());
    }

    /** Share success reports the channel, "facebook". */
    private FacebookCallback<Sharer.Result> shareCallback() {
        return new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtils.i("facebook share postId: " + result.getPostId());
                // The post id is only logged; the game receives just the channel name.
                CallbackManager.getInstance().dispatchShare("facebook");
            }

            @Override
            public void onCancel() {
                CallbackManager.getInstance().dispatchShareError(-1, "Facebook share cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                // Cancel and error both report -1 to the share error callback.
                CallbackManager.getInstance().dispatchShareError(-1, error.getMessage());
            }
        };
    }

    /** A game request carrying the url; success reports the ids of the invited friends. */
    public void inviteFriends(Activity activity, String url) {
        GameRequestDialog dialog = new GameRequestDialog(activity);
        dialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // Hands over the recipient list exactly as Facebook returns it.
                CallbackManager.getInstance().dispatchInvite(result.getRequestRecipients());
            }

            @Override
            public void onCancel() {
                CallbackManager.getInstance().dispatchInviteError(-1, "Facebook invite cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                CallbackManager.getInstance().dispatchInviteError(-1, error.getMessage());
            }
        });
        // The url travels as the request's message text, not as a link field.
        dialog.show(new GameRequestContent.Builder().setMessage(url).build());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving before init are silently ignored.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
