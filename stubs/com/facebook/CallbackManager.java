/*
 * Stand-in for the Facebook Android SDK's CallbackManager (com.facebook.CallbackManager): the app
 * forwards activity results to it and it hands each to the login, share or request callback
 * registered for its request code.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
