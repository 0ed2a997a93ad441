// Stand-in for Firebase Remote Config (the old firebase-config API with activateFetched). No
// Firebase project defines parameters here, so a fetch brings no values, activating changes
// nothing and every parameter reads as the static default "", as the service answers for a key
// that is not defined.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        boolean changed = !active.equals(fetched);
        active.clear();
        active.putAll(fetched);
        return changed;
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
