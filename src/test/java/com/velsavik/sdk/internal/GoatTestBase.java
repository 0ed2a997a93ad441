/*
 * Starts each test on a fresh simulated device, runs the SDK's real init on a host activity, and
 * offers helpers that call the SDK and play the screens it opens. A new account and Android id are
 * set up before the host activity is built, and only then does init run. Each SDK call reports to
 * a Got, and Got.get runs the main looper until some callback has set its result. The serial,
 * clock and configured fields are static, so their values carry from test to test within the
 * process. A subclass that needs manifest meta-data calls meta before super.startHost, because
 * init reads it.
 */
package com.velsavik.sdk.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.callback.GoatAnnounceCallback;
import com.velsavik.sdk.callback.GoatBindCallback;
import com.velsavik.sdk.callback.GoatInviteCallback;
import com.velsavik.sdk.callback.GoatLoginCallback;
import com.velsavik.sdk.callback.GoatPayCallback;
import com.velsavik.sdk.callback.GoatPermissionCallback;
import com.velsavik.sdk.callback.GoatQueryOrderStateListener;
import com.velsavik.sdk.callback.GoatRedDotCallback;
import com.velsavik.sdk.callback.GoatRegisterCallback;
import com.velsavik.sdk.callback.GoatResetPasswordCallback;
import com.velsavik.sdk.callback.GoatSendEmailCallback;
import com.velsavik.sdk.callback.GoatShareCallback;
import com.velsavik.sdk.callback.GoatSkuQueryResult;
import com.velsavik.sdk.entity.GoatPayEntity;
import com.velsavik.sdk.entity.GoatUserEntity;
import com.velsavik.sdk.pay.util.SkuDetails;
import com.velsavik.sdk.view.MainDialog;
import com.velsavik.sdk.view.ViewManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import support.SdkTestBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The GOAT SDK as a game starts it: a host activity and GoatInternal.init(activity), as UnionSDK
 * does. Each test's device has its own Google account and Android id (so its own Facebook user);
 * the test plays the player, the sign-in and permission screens.
 */
abstract class GoatTestBase extends SdkTestBase {
    /**
     * Counts the addresses newEmail has made, so two addresses made in the same nanosecond still
     * differ.
     */
    private static int serial;
    /**
     * The latest time later() has moved to; each later call starts from this value or the device
     * clock, whichever is higher.
     */
    private static long clock;
    /**
     * Static, so only the first test in the process waits for the game's config.
     */
    private static boolean configured;
    protected ActivityController<Activity> host;
    protected Activity activity;

    /** Records what the SDK reports to one of the game's callbacks. */
    static class Got implements GoatLoginCallback, GoatBindCallback, GoatRegisterCallback, GoatPayCallback,
            GoatResetPasswordCallback, GoatSendEmailCallback, GoatAnnounceCallback, GoatRedDotCallback,
            GoatPermissionCallback, GoatInviteCallback, GoatShareCallback, GoatSkuQueryResult,
            GoatQueryOrderStateListener {
        /**
         * Null until the first callback, which get() waits for; a later callback overwrites it.
         * Texts read "user <type>", "ok <detail>" or "fail <code> <desc>".
         */
        volatile String result;
        GoatUserEntity user;
        /**
         * Set only by the order-state callback.
         */
        Object data;

        public void onSuccess(GoatUserEntity entity) {
            user = entity;
            result = "user " + entity.getUserType();
        }

        public void onSuccess(String detail) {
            result = "ok " + detail;
        }

        public void onSuccess(JSONArray detail) {
            result = "ok " + detail;
        }

        public void onSuccess(JSONObject detail) {
            result = "ok " + detail;
        }

        public void onFailure(int code, String desc) {
            result = "fail " + code + " " + desc;
        }

        public void onGranted() {
            result = "granted";
        }

        public void onDenied() {
            result = "denied";
        }

        public void onSuccess(List<String> ids) {
            result = "ok " + ids;
        }

        public void querySuccess(HashMap<String, SkuDetails> details) {
            // Only the SKU names appear in the result, not their details.
            result = "ok " + details.keySet();
        }

        public void queryDetailFail(String msg) {
            result = "fail " + msg;
        }

        public void onSuccess(JSONObject order, String status) {
            data = order;
            result = "ok " + status;
        }

        String get() {
            // await gives up after 10 s and fails the test with "timed out".
            await(() -> result != null);
            return result;
        }
    }

    @Before
    public void startHost() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AccountManager.get(app)).addAccount(new Account(newEmail(), "com.google"));
        // The hex of nanoTime gives each test its own Android id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
        // setup() takes the activity through create, start and resume before init sees it.
        host = Robolectric.buildActivity(Activity.class).setup();
        activity = host.get();
        GoatInternal.instance().init(activity);
        if (!configured) {
            // the game's config (its page urls) arrives once per process, after init
            await(() -> !SharedPrefs.with(activity).read("goat_xk_url").isEmpty());
            configured = true;
        }
    }

    @After
    public void closeScreens() {
        // Closes the SDK's screen and its loading dialog, both of which could otherwise stay shown
        // after a test ends.
        ViewManager.close();
        ViewManager.dismissLoading();
    }

    /** The installed package's manifest meta-data, set before GoatInternal.init reads it (once per process). */
    static void meta(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes into the package info the shadow package manager hands out, which init reads
        // later.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    static String newEmail() {
        // For example, the third address reads "p3.<nanos>@mail.example".
        return "p" + (++serial) + "." + System.nanoTime() + "@mail.example";
    }

    /** sendEmail refuses a call within a second of the last one: the device's clock moves on. */
    static void later() {
        // If clock was 5000 and the device shows 4000, clock becomes 7000 and the device moves
        // 3000 ms; if the device shows 9000, clock becomes 11000 and it moves 2000 ms.
        clock = Math.max(clock, SystemClock.elapsedRealtime()) + 2000;
        ShadowSystemClock.advanceBy(Duration.ofMillis(clock - SystemClock.elapsedRealtime()));
    }

    static String sendCode(String email) {
        later();
        Got got = new Got();
        GoatInternal.instance().sendEmail(email, got);
        assertEquals("ok The verification code has been sent to " + email, got.get());
        // The code the game service recorded for that address, which register then sends back.
        return service.lastCode(email);
    }

    /** A new e-mail account, signed in. */
    static GoatUserEntity register(String email, String password) {
        String code = sendCode(email);
        Got got = new Got();
        GoatInternal.instance().register(email, password, code, got);
        // A registered account is expected to come back with user type "common".
        assertEquals("user common", got.get());
        return got.user;
    }

    static GoatUserEntity visitor() {
        Got got = new Got();
        GoatInternal.instance().visitorLogin(got);
        assertEquals("user visitor", got.get());
        return got.user;
    }

    static GoatPayEntity item(String sku) {
        GoatPayEntity item = new GoatPayEntity();
        item.setSkuId(sku);
        item.setAmount(0.99);
        item.setCurrency("USD");
        // nanoTime keeps each game order id distinct between calls.
        item.setCpOrderId("cp" + System.nanoTime());
        return item;
    }

    /** The view with this id on the screen in front, once it shows (screens bind their views when shown). */
    @SuppressWarnings("unchecked")
    <T extends View> T on(String id) {
        View[] found = new View[1];
        // The one-slot array lets the lambda hand out the view it found.
        await(() -> (found[0] = shown(id)) != null);
        return (T) found[0];
    }

    View shown(String id) {
        int res = ResUtils.getId(activity, id);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back, so when two shown dialogs hold the same id, the front
        // one wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(res) != null) {
                return shown.get(i).findViewById(res);
            }
        }
        return null;
    }

    void type(String id, String text) {
        this.<EditText>on(id).setText(text);
    }

    void click(String id) {
        on(id).performClick();
        // Runs whatever the click posted to the main looper before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean screenShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MainDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    static int requests(String path) {
        // The trailing space keeps a path from matching a longer one: "/user/login" counts
        // "/user/login " but not "/user/login2 ".
        return (int) service.requests().stream().filter(r -> r.contains(path + " ")).count();
    }

    /** Plays the system's permission screen the SDK opened: every permission answered alike. */
    void answerPermissions(int answer) {
        // Waits until the SDK has started the permission request.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        // The same answer, for example PERMISSION_GRANTED, goes to every name asked for.
        Arrays.fill(results, answer);
        // Returns the names and results under the extras the system's permission screen uses, with
        // RESULT_OK.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Plays Google's sign-in screen that the SDK opened, over the game, and hands its result back. */
    void signInWithGoogle() {
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Fails unless the SDK started the Google sign-in activity.
        assertEquals(SignInHubActivity.class.getName(), started.intent.getComponent().getClassName());
        // The game pauses while the sign-in screen covers it, as on a device.
        host.pause();
        // Only created, not resumed: the result code and intent are read as the screen set them
        // during onCreate.
        ActivityController<SignInHubActivity> screen = Robolectric.buildActivity(SignInHubActivity.class, started.intent).create();
        int resultCode = shadowOf(screen.get()).getResultCode();
        Intent result = shadowOf(screen.get()).getResultIntent();
        screen.destroy();
        // The SDK receives the request code it used, with the screen's result.
        GoatInternal.instance().onActivityResult(started.requestCode, resultCode, result);
        host.resume();
    }
}
