/*
 * Fetches the Firebase instance-ID token and reports it to the backend, paired with the given
 * user, through two separate upload endpoints. After a reflection probe for the instance-ID class,
 * it initializes FirebaseApp, stores the token in VelsaVikConfig and builds a token-plus-user
 * string. Each endpoint has its own remembered string in GoatDataHelper. An upload is sent only
 * when the current string differs, the string is saved before the request, and it is removed on an
 * error or a non-zero errCode so the next call retries.
 */
package com.velsavik.sdk.google;

import android.text.TextUtils;
import android.util.Log;

import com.velsavik.sdk.http.HttpManager;
import com.velsavik.sdk.http.callback.InnerCallback;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.GoatInternal;
import com.velsavik.sdk.internal.VelsaVikConfig;
import com.velsavik.adsdk.utils.LogUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

public class FirebaseTokenUpload {
    static boolean isPresent = false;

    public static void uploadInstanceId(String user){
        try {
            Class cls = Class.forName("com.google.firebase.iid.FirebaseInstanceId");
            if(cls != null){
                isPresent = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(!isPresent) {
            LogUtils.e("FirebaseInstanceId class does not exist;\n");
            return;
        }
        try{
            FirebaseApp.initializeApp(GoatInternal.instance().getContext());

            // getToken can return null before a token is ready; the empty check below then skips
            // both uploads, though the config still receives the value.
            String instanceId = FirebaseInstanceId.getInstance().getToken();
            VelsaVikConfig.getInstance().setGoatFireBaseToken(instanceId);
            Log.i("VelsaVik", "firebase token: " + instanceId);
            // Joined with no separator: token abc and user 42 give abc42, so a change in either
            // value triggers fresh uploads.
            final String fbTokenWithUser = instanceId + user;
            if(!TextUtils.isEmpty(instanceId)){
                LogUtils.i("FbTokenWithUser: " + GoatDataHelper.instance().getFbTokenWithUser());
                if(!fbTokenWithUser.equals(GoatDataHelper.instance().getFbTokenWithUser())){
                    // Saving before the request keeps a second call from re-uploading while the
                    // first is in flight; the callbacks undo it on failure.
                    GoatDataHelper.instance().saveFbTokenWithUser(fbTokenWithUser);
                    HttpManager.uploadFirebaseToken(instanceId,
                            new InnerCallback() {
                                @Override
                                public void onResponse(int requestType, JSONObject jsonObject) {
                                    // A response with no errCode reads as -1 and is handled as a
                                    // failure.
                                    int errCode = jsonObject.optInt("errCode", -1);
                                    if (errCode != 0) {
                                        GoatDataHelper.instance().removeFbTokenWithUser();
                                    }
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    GoatDataHelper.instance().removeFbTokenWithUser();
                                }
                            });
                }

                if(!fbTokenWithUser.equals(GoatDataHelper.instance().getFbTokenWithUserNew())){
                    GoatDataHelper.instance().saveFbTokenWithUserNew(fbTokenWithUser);
                    HttpManager.uploadFirebaseTokenNew(instanceId, user,
                            new InnerCallback() {
                                @Override
                                public void onResponse(int requestType, JSONObject jsonObject) {
                                    int errCode = jsonObject.optInt("errCode", -1);
                                    if (errCode != 0) {
                                        GoatDataHelper.instance().removeFbTokenWithUserNew();
                                    }
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    GoatDataHelper.instance().removeFbTokenWithUserNew();
                                }
                            });
                }
            }
        }catch (Exception e){
            LogUtils.e( "firebase token Exception: "+e.getMessage(),e);
        }catch (Error e){

        }
    }
}
