package com.velsavik.sdk.internal;

import android.app.Activity;
import android.util.Base64;

import com.velsavik.sdk.entity.GoatUserEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * The Efun game (GOAT_GAME_ID "10002"): with no session of its own, GoatInternal.login signs in
 * with the account the Efun SDK stored on the device. The game service knows no config for this
 * game, so the host does not wait for one.
 */
public class GoatEfunLoginTest extends GoatTestBase {

    @Before
    @Override
    public void startHost() {
        meta("GOAT_GAME_ID", "10002");
        host = Robolectric.buildActivity(Activity.class).setup();
        activity = host.get();
        GoatInternal.instance().init(activity);
    }

    @Test
    public void loginWithTheEfunAccount() {
        String email = newEmail();
        GoatUserEntity user = register(email, "efun-pw");
        GoatDataHelper.instance().removeToken();
        activity.getSharedPreferences("Efun.db", Activity.MODE_PRIVATE).edit()
                .putString("login_type_key", "efun")
                .putString("login_username", Base64.encodeToString(email.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT))
                .putString("login_password", Base64.encodeToString("efun-pw".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT))
                .commit();
        Got got = new Got();
        GoatInternal.instance().login(got);
        assertEquals("user common", got.get());
        assertEquals(user.getUserId(), got.user.getUserId());
    }
}
