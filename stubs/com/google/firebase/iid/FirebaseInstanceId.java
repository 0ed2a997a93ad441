// Stand-in for Firebase Instance ID (the old firebase-iid with the no-argument getToken): the
// token is made once per install from a random id and kept in the app's preferences, so it stays
// the same until the app's data is cleared.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private final SharedPreferences prefs;

    private FirebaseInstanceId(FirebaseApp app) {
        prefs = app.getApplicationContext().getSharedPreferences("firebase_iid_stand_in", 0);
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance());
    }

    public synchronized String getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            String id = UUID.randomUUID().toString().replace("-", "");
            token = id.substring(0, 11) + ":APA91b" + id;
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
