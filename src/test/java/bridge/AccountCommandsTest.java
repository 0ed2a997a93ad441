/*
 * Robolectric tests that call PlatformGoatgame's account commands the way Lua does, each with a
 * numeric handle. Each test reads the replies through nextReply as strings of the form "#handle <-
 * payload". Account state is checked on the service's records and the token on GoatDataHelper. SDK
 * screens are driven by finding and clicking views in the dialogs currently shown. Each test gets
 * a fresh ANDROID_ID, and codesSent spaces code requests an hour apart across the whole class.
 */
package bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.game.platform.PlatformGoatgame;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.callback.GoatRegisterCallback;
import com.velsavik.sdk.entity.GoatUserEntity;
import com.velsavik.sdk.internal.GoatDataHelper;
import com.velsavik.sdk.internal.GoatInternal;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import support.BridgeTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account commands Lua sends to PlatformGoatgame, and the login reply rules they rest on. */
public class AccountCommandsTest extends BridgeTestBase {
    /**
     * Total codes sent in this class. sendCode sets the clock to this many hours, so two sends in
     * one test always fall an hour apart.
     */
    private static int codesSent;

    /** Each test runs on a device of its own: its Google, Facebook and Play Games players are new. */
    @Before
    @Override
    public void startGame() {
        // nanoTime in hex differs between tests, so no two tests share a device ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
        super.startGame();
    }

    @Test
    public void loginSignsInWithTheStoredToken() {
        // login(2) answers with the same user id that the visitor sign-in produced.
        String id = visitor();
        PlatformGoatgame.login(2);
        assertEquals(id, loginReply(2, "ID|PlayerID|false|null|null|null|null|null|null"));
    }

    @Test
    public void likeYkeLoginSignsInTheDeviceVisitor() {
        // visitor() already checks the login reply; the service record confirms the account type.
        assertEquals("visitor", service.account(visitor()).userType);
    }

    @Test
    public void likeEmailLoginSignsInARegisteredAccount() {
        String email = newEmail();
        String id = register(email, "secret1");
        PlatformGoatgame.likeEmailLogin(2, email, "secret1");
        assertEquals(id, loginReply(2, "ID|" + email + "|true|null|null|common|null|null|null"));
    }

    @Test
    public void likeGoogleLoginSignsInTheGoogleAccount() {
        PlatformGoatgame.likeGoogleLogin(2);
        // The SDK starts Google sign-in for a result, and the reply arrives only after
        // playGoogleSignIn completes it.
        playGoogleSignIn();
        String id = loginReply(2, "ID|PlayerID|true|null|google|null|null|null|null");
        assertEquals("google", service.account(id).userType);
    }

    @Test
    public void likeFaceBookLoginSignsInTheFacebookAccount() {
        assertEquals("facebook", service.account(facebookPlayer()).userType);
    }

    @Test
    public void likeGoatIdLoginShowsTheEntryScreenOrUsesTheStoredToken() {
        // Logging out clears the stored token, so the first call shows the entry screen, where the
        // visitor button completes the login. The second call finds the new token and replies
        // without any screen.
        GoatInternal.instance().logOut();
        PlatformGoatgame.likeGoatIdLogin(2);
        click("goat_entry_visitor");
        String id = loginReply(2, "ID|PlayerID|false|null|null|null|null|null|null");
        PlatformGoatgame.likeGoatIdLogin(3);
        assertEquals(id, loginReply(3, "ID|PlayerID|false|null|null|null|null|null|null"));
        assertNull("no login screen", view("goat_entry_visitor"));
    }

    @Test
    public void showUserCenterSwitchesBindsAndLogsOut() {
        String facebookId = facebookPlayer();
        // Switch answers handle 2 with a login reply once a new visitor signs in through the entry
        // screen.
        userCenter(2, "goat_user_center_switch");
        click("goat_entry_visitor");
        String visitorId = loginReply(2, "ID|PlayerID|false|null|null|null|null|null|null");
        assertNotEquals(facebookId, visitorId);

        // Bind opens the binding screen; choosing Google and finishing sign-in answers handle 3
        // with bindsuc.
        userCenter(3, "goat_user_center_bind");
        click("goat_binding_google");
        playGoogleSignIn();
        assertEquals("#3 <- bindsuc", nextReply());
        assertTrue(service.account(visitorId).bindings.containsKey("google"));

        // Logout replies logoutsuc and leaves no stored token.
        userCenter(4, "goat_user_center_logout");
        assertEquals("#4 <- logoutsuc", nextReply());
        assertTrue(TextUtils.isEmpty(GoatDataHelper.instance().getToken()));
    }

    @Test
    public void switchAccountOnlyTakesTheNextReply() {
        // The visitor login started under handle 2 is answered under handle 3, because the switch
        // takes the next login reply. A second switch, with nothing signing in after it, yields no
        // reply once the main looper idles.
        PlatformGoatgame.likeYkeLogin(2);
        PlatformGoatgame.switchAccount(3);
        loginReply(3, "ID|PlayerID|false|null|null|null|null|null|null");
        PlatformGoatgame.switchAccount(4);
        ShadowLooper.idleMainLooper();
        assertEquals(0, newReplies().size());
    }

    @Test
    public void changeAccountTipAsksLuaToSwitchAccounts() {
        // The tip cannot be cancelled; its positive button makes the SDK send floatSwitchAccount
        // with an empty payload.
        PlatformGoatgame.changeAccountTip();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(tip).isCancelable());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("floatSwitchAccount <- ", nextReply());
    }

    @Test
    public void bingGoogleBindsTheGoogleAccount() {
        String id = visitor();
        // The second argument is empty; success replies "success|Player" followed by the user id.
        PlatformGoatgame.bingGoogle(2, "");
        playGoogleSignIn();
        assertEquals("#2 <- success|Player" + id, nextReply());
        assertTrue(service.account(id).bindings.containsKey("google"));
    }

    @Test
    public void bingFaceBookBindsTheFacebookAccount() {
        String id = visitor();
        PlatformGoatgame.bingFaceBook(2, "");
        assertEquals("#2 <- success|Player" + id, nextReply());
        assertTrue(service.account(id).bindings.containsKey("facebook"));
    }

    @Test
    public void bingPlayGameBindsThePlayGamesPlayer() {
        String id = visitor();
        PlatformGoatgame.bingPlayGame(2, "");
        assertEquals("#2 <- success|Player" + id, nextReply());
        // The Play Games binding is stored under pgs, and its id starts with g.
        assertTrue(service.account(id).bindings.get("pgs").startsWith("g"));
    }

    @Test
    public void bingEmailBindsTheEmail() {
        String id = visitor();
        String email = newEmail();
        // The code read from the outbox is the fourth argument. The bind turns the visitor into a
        // common account with this password.
        PlatformGoatgame.bingEmail(2, email, "secret1", sendCode(email));
        assertEquals("#2 <- success|" + email, nextReply());
        assertEquals("common", service.account(id).userType);
        assertEquals("secret1", service.account(id).password);
    }

    @Test
    public void sendPhoneCodeMailsACode() {
        // A sent code is six digits.
        assertTrue(sendCode(newEmail()).matches("\\d{6}"));
    }

    @Test
    public void findPasswordSetsANewPassword() {
        String email = newEmail();
        String id = register(email, "secret1");
        // The arguments go as e-mail, new password, code.
        PlatformGoatgame.findPassword(2, email, "secret2", sendCode(email));
        assertEquals("#2 <- success", nextReply());
        assertEquals("secret2", service.account(id).password);
    }

    @Test
    public void changePasswordChangesThePassword() {
        String id = register(newEmail(), "secret1");
        // The arguments go as old password, then new.
        PlatformGoatgame.changePassword(2, "secret1", "secret2");
        assertEquals("#2 <- success", nextReply());
        assertEquals("secret2", service.account(id).password);
    }

    @Test
    public void deleteAccountDeletesItAndEndsTheSession() {
        String id = visitor();
        PlatformGoatgame.deleteAccount(2);
        // The two replies may arrive in either order, so they are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList("#2 <- success", "floatSwitchAccount <- ")),
                new HashSet<>(Arrays.asList(nextReply(), nextReply())));
        assertNull(service.account(id));
    }

    @Test
    public void submitLoginInfoReportsTheRoleActions() {
        String id = facebookPlayer();
        List<String> events = FirebaseAnalytics.getInstance(game).events;
        int before = events.size();
        // Four actions for role r1, two of which change its name or server.
        PlatformGoatgame.submitLoginInfo("createRole", "r1", "Knight", 7, "S7", 1, "0", 0, 0);
        PlatformGoatgame.submitLoginInfo("levelUp", "r1", "Knight", 7, "S7", 2, "0", 0, 0);
        PlatformGoatgame.submitLoginInfo("rename_role", "r1", "Paladin", 7, "S7", 2, "0", 0, 0);
        PlatformGoatgame.submitLoginInfo("loginSuccess", "r1", "Paladin", 8, "S8", 2, "0", 0, 0);
        List<JsonObject> roles = service.account(id).roles;
        // await polls until all four role records have arrived.
        await(() -> roles.size() == 4);
        List<String> recorded = new ArrayList<>();
        for (JsonObject role : roles) {
            recorded.add(role.get("rId").getAsString() + " " + role.get("rName").getAsString() + " "
                    + role.get("sId").getAsString() + " " + role.get("sName").getAsString());
        }
        // Sorted, because the records may arrive in any order.
        Collections.sort(recorded);
        assertEquals(Arrays.asList("r1 Knight 7 S7", "r1 Knight 7 S7", "r1 Paladin 7 S7", "r1 Paladin 8 S8"), recorded);
        // Only createRole and levelUp become analytics events, as role_create and level_up;
        // rename_role and loginSuccess add none.
        assertEquals(Arrays.asList("role_create Bundle[{}]", "level_up Bundle[{}]"), events.subList(before, events.size()));
    }

    @Test
    public void submitLoginInfoLogsOtherActionsAsEvents() throws InterruptedException {
        String id = facebookPlayer();
        List<String> events = FirebaseAnalytics.getInstance(game).events;
        int before = events.size();
        PlatformGoatgame.submitLoginInfo("tutorial_complete", "r1", "Knight", 7, "S7", 1, "0", 0, 0);
        // Idling the main looper lets the posted event reach the analytics list.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("tutorial_complete Bundle[{}]"), events.subList(before, events.size()));
        // The first heartbeat follows the action; a second comes once the main looper's clock has
        // moved a minute.
        await(() -> heartbeats(id) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        await(() -> heartbeats(id) == 2);

        // After login_elsewhere, five more looper minutes and half a real second still leave the
        // count at two.
        PlatformGoatgame.submitLoginInfo("login_elsewhere", "r1", "Knight", 7, "S7", 1, "0", 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // A real half-second sleep gives any heartbeat request already in flight time to land
        // before the count.
        Thread.sleep(500);
        assertEquals("the heartbeat stopped", 2, heartbeats(id));
        // Neither action is recorded as a role.
        assertTrue(service.account(id).roles.isEmpty());
    }

    @Test
    public void logoutAndExitGameDoNothing() {
        String id = visitor();
        // Neither command replies, and the token stays, so a later login answers with the same
        // user id.
        PlatformGoatgame.logout(2);
        PlatformGoatgame.exitGame(3);
        ShadowLooper.idleMainLooper();
        assertEquals(0, newReplies().size());
        PlatformGoatgame.login(4);
        assertEquals("still signed in", id, loginReply(4, "ID|PlayerID|false|null|null|null|null|null|null"));
    }

    // ---------------------------------------------------------------- rules of the login reply

    @Test
    public void rejectedStoredTokenRepliesTokenFaildAndEndsTheSession() {
        facebookPlayer();
        // A stored token in the usual "gt " form that the service never issued makes login answer
        // TokenFaild and also send floatSwitchAccount.
        GoatDataHelper.instance().saveToken("gt expired0token");
        PlatformGoatgame.login(2);
        assertEquals(new HashSet<>(Arrays.asList("#2 <- TokenFaild", "floatSwitchAccount <- ")),
                new HashSet<>(Arrays.asList(nextReply(), nextReply())));
    }

    @Test
    public void loginReplyListsTheBindsAndACommonAccountsUsername() {
        String id = visitor();
        String email = newEmail();
        // Binding e-mail, Play Games and Facebook in turn shows up in the login reply: the e-mail
        // in the second field, facebook in the fourth, common in the sixth and pgs in the eighth,
        // while the fifth field, which holds google, stays null.
        PlatformGoatgame.bingEmail(2, email, "secret1", sendCode(email));
        assertEquals("#2 <- success|" + email, nextReply());
        PlatformGoatgame.bingPlayGame(3, "");
        assertEquals("#3 <- success|Player" + id, nextReply());
        PlatformGoatgame.bingFaceBook(4, "");
        assertEquals("#4 <- success|Player" + id, nextReply());
        PlatformGoatgame.login(5);
        assertEquals(id, loginReply(5, "ID|" + email + "|true|facebook|null|common|null|pgs|null"));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Takes the next reply, a login reply to #handle: "success|userId|token|" then the expected
     * fields, where ID stands for the user id. Its token is the one the SDK now signs in with.
     * Returns the user id.
     */
    private String loginReply(int handle, String expected) {
        String reply = nextReply();
        // The user id must be digits and the token 32 lowercase hex characters; group 3 is the
        // rest of the reply.
        Matcher m = Pattern.compile("#" + handle + " <- success\\|(\\d+)\\|([0-9a-f]{32})\\|(.*)").matcher(reply);
        assertTrue(reply, m.matches());
        // replace swaps every ID, including the one inside PlayerID: with user id 1042,
        // "ID|PlayerID|false" becomes "1042|Player1042|false".
        assertEquals(expected.replace("ID", m.group(1)), m.group(3));
        // The SDK saves the token with a "gt " prefix, so the saved value must be that prefix plus
        // the reply's token.
        assertEquals("gt " + m.group(2), GoatDataHelper.instance().getToken());
        return m.group(1);
    }

    private String visitor() {
        // Handle 1 is used only by these setup logins, so it never clashes with the handles a test
        // checks.
        PlatformGoatgame.likeYkeLogin(1);
        return loginReply(1, "ID|PlayerID|false|null|null|null|null|null|null");
    }

    private String facebookPlayer() {
        PlatformGoatgame.likeFaceBookLogin(1);
        return loginReply(1, "ID|PlayerID|true|facebook|null|null|null|null|null");
    }

    private static String newEmail() {
        return "p" + System.nanoTime() + "@mail.example";
    }

    /**
     * Sends a code as Lua does and reads it from the outbox. The SDK sends one code a second at
     * most, timed on a clock Robolectric resets for each test: each send happens an hour later.
     */
    private String sendCode(String email) {
        // advanceBy moves the clock by the target minus the current elapsed time, landing exactly
        // on codesSent hours. With codesSent now 5 and the clock at 3,000 ms, it moves 5 h minus 3
        // s.
        ShadowSystemClock.advanceBy(Duration.ofHours(++codesSent).minusMillis(SystemClock.elapsedRealtime()));
        // Handle 9 is used only for code sends.
        PlatformGoatgame.sendPhoneCode(9, email);
        assertEquals("#9 <- success", nextReply());
        return service.lastCode(email);
    }

    /** Registers an e-mail account with the GOAT SDK, which then is signed in to it. */
    private String register(String email, String password) {
        // A one-element array lets the anonymous callback hand the id back. A failure stores a
        // "failed:" text, so the wait still ends.
        final String[] id = new String[1];
        GoatInternal.instance().register(email, password, sendCode(email), new GoatRegisterCallback() {
            @Override
            public void onSuccess(GoatUserEntity entity) {
                id[0] = entity.getUserId();
            }

            @Override
            public void onFailure(int code, String desc) {
                id[0] = "failed: " + desc;
            }
        });
        // A failed registration returns its text instead of throwing, so it surfaces at the test's
        // later assertions.
        await(() -> id[0] != null);
        return id[0];
    }

    /** Plays the Google sign-in screen the SDK started and hands its result to the game. */
    private void playGoogleSignIn() {
        // Waits until the SDK starts an activity for result. It then builds the sign-in hub with
        // that intent and passes its result code and data back to the game activity.
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, request.intent).create().get();
        shadowOf(game).receiveResult(request.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
    }

    private void userCenter(int handle, String button) {
        PlatformGoatgame.showUserCenter(handle, "r1", "Knight", "7", "S7", 1);
        click(button);
    }

    private void click(String name) {
        await(() -> view(name) != null);
        view(name).performClick();
    }

    /** The view of that name on the topmost SDK screen showing, or null. */
    private View view(String name) {
        // Searches from the most recently shown dialog backward and skips dismissed ones, so a
        // name that exists only on a closed screen is not found.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).findViewById(ResUtils.getId(game, name));
            if (shown.get(i).isShowing() && view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Counts the service's log entries whose event is heartbeat and whose userId matches.
     */
    private static int heartbeats(String userId) {
        int n = 0;
        for (JsonObject log : service.logs()) {
            // An entry without an event field gives null here and is not counted.
            if ("heartbeat".equals(log.get("event") == null ? null : log.get("event").getAsString())
                    && userId.equals(log.get("userId").getAsString())) {
                n++;
            }
        }
        return n;
    }
}
