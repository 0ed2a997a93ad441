/*
 * Runs Google Play Games sign-in and turns an authenticated player into a server auth code for a
 * callback. checkLoginStatus and signIn first check Google Play Services. They then ask the games
 * client whether the player is, or becomes, authenticated, and on success chain into
 * requestServerSideAccess, whose code goes to onSuccess. One static callback serves every caller
 * of the singleton, so setSignInCallback must come before a flow starts, and a later call
 * redirects results still pending. Failures report -1, except a failed Play Services check, which
 * reports its ConnectionResult code.
 */
package com.dalrevex.sdk.playgames.authentication;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dalrevex.sdk.common.utils.Toaster;
import com.dalrevex.sdk.event.LogManager;

import java.util.HashMap;

public class PlayGamesSignIn {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile PlayGamesSignIn instance;
    private static SignInCallback callback;
    public interface SignInCallback{
        /**
         * Receives the string result of requestServerSideAccess.
         */
        void onSuccess(String authCode);
        void onFailure(int errCode);
    }

    private PlayGamesSignIn(){
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static PlayGamesSignIn getInstance() {
        if (instance == null) {
            synchronized (PlayGamesSignIn.class) {
                if (instance == null) {
                    instance = new PlayGamesSignIn();
                }
            }
        }
        return instance;
    }

    public void setSignInCallback(SignInCallback callback) {
        // Assigns the static field, so it replaces the callback for every flow, including ones
        // already waiting on a task.
        this.callback = callback;
    }

    public void checkLoginStatus(Activity activity, String serverClientId) {
        Log.d("TAG", "checkLoginStatus: ");
        if (checkGooglePlayServices(activity)) {
            GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(activity);
            gamesSignInClient.isAuthenticated()
                    .addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                        @Override
                        public void onComplete(Task<AuthenticationResult> task) {
                            Log.d("TAG", "signIn onComplete");
                            // A failed task and a non-authenticated result both count as not
                            // signed in, and getResult is read only after isSuccessful is true.
                            boolean isAuthenticated =
                                    (task.isSuccessful() && task.getResult().isAuthenticated());
                            Log.d("TAG", "checkLoginStatus isAuthenticated: " + isAuthenticated);
                            if (isAuthenticated) {
                                // Passes the callback field as it stands when the task completes,
                                // not when checkLoginStatus was called.
                                requestServerSideAccess(activity, gamesSignInClient, serverClientId, callback);
                            }else {
                                if(callback != null) {
                                    callback.onFailure(-1);
                                }
                            }
                        }
                    });
        }
    }

    public void signIn(Activity activity, String serverClientId) {
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        if (checkGooglePlayServices(activity)) {
            // Asks Play Games to sign the player in, which can show its sign-in UI.
            gamesSignInClient.signIn().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                @Override
                public void onComplete(Task<AuthenticationResult> task) {
                    Log.d("TAG", "signIn onComplete");
                    boolean successfulSignIn = task.isSuccessful() && task.getResult().isAuthenticated();
                    Log.d("TAG", "signIn: " + task.isSuccessful() + " - " + successfulSignIn);
                    if (successfulSignIn) {
                        requestServerSideAccess(activity, gamesSignInClient, serverClientId, callback);
                    }else if (callback != null) {
                        callback.onFailure(-1);
                    }
                }
            });
        }
    }

    public void requestServerSideAccess(Activity activity, GamesSignInClient gamesSignInClient, String serverClientId, SignInCallback signInCallback) {
        if (gamesSignInClient == null) {
            // Callers such as UnionPlayGames pass null, so a client is fetched from the activity.
            gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        }
        // false means no forced refresh token; with a null callback the result is dropped.
        gamesSignInClient.requestServerSideAccess(serverClientId, false)
                .addOnCompleteListener((task) -> {
                    if (signInCallback != null) {
                        if(task.isSuccessful() ){
                            signInCallback.onSuccess(task.getResult());
                        }else{
                            signInCallback.onFailure(-1);
                        }
                    }
                });
    }

    /**
     * Returns true only on ConnectionResult.SUCCESS. Otherwise it shows a toast when services are
     * disabled, logs an event with the code, passes the code to the static callback and returns
     * false, so callers start no sign-in task.
     */
    private boolean checkGooglePlayServices(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(activity);
        Log.d("TAG", "checkGooglePlayServices: "+result);
        // If the current google play services version
        // is up-to-date, you can proceed.
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }
        // Otherwise log the status code and report it to the callback.
        if (result == ConnectionResult.SERVICE_DISABLED) {
            Toaster.show(activity, "Please enable Google Play Services");
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("google_services_connect_code", result);
        LogManager.getInstance().sdkLog(activity, "google_services_connect_result", map);
        if(callback != null) {
            callback.onFailure(result);
        }
        return false;
    }
}
