/*
 * Checks the limits and failure paths of the GOAT jobs. These cover input the screens reject
 * before any request, and the screen flows for binding, password reset and permission denial. They
 * also cover how server refusals, empty successes, throttling, timeouts and stale tokens reach the
 * game's callback. Most tests drive GoatInternal and read the Got text.
 * successWithoutUserDataIsAFailure instead feeds a bare reply straight into the response callbacks
 * registered with CallbackManager.
 */
package com.velsavik.sdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Base64;
import android.widget.TextView;

import com.velsavik.sdk.database.bean.AccountHistory;
import com.velsavik.sdk.database.dao.AccountHistoryDAO;
import com.velsavik.sdk.entity.GoatUserEntity;
import com.velsavik.sdk.http.callback.AccountBindCallback;
import com.velsavik.sdk.http.callback.AccountLoginCallback;
import com.velsavik.sdk.http.callback.RegisterCallback;
import com.velsavik.sdk.http.callback.SocialBindCallback;
import com.velsavik.sdk.http.callback.SocialLoginCallback;
import com.velsavik.sdk.view.ViewManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the GOAT jobs rest on: what the screens refuse, and how failures reach the game. */
public class GoatRulesTest extends GoatTestBase {

    @Test
    public void screensRefuseEmptyFieldsAndBadEmailsWithoutARequest() {
        // The request counts are summed before any click, so the equality at the end shows that
        // none of these screens sent anything.
        int sent = requests("/login") + requests("/register") + requests("/sendEmail") + requests("/binding");
        GoatDataHelper.instance().removeToken();
        GoatInternal.instance().loginUI(new Got());
        click("goat_entry_email");
        click("goat_login_submit");
        assertEquals("Please enter your e-mail.", refusal());
        type("goat_login_email", "player@mail");
        click("goat_login_submit");
        assertEquals("Please enter a valid e-mail.", refusal());
        type("goat_login_email", "player@mail.example");
        click("goat_login_submit");
        assertEquals("Please enter a password.", refusal());

        click("goat_toolbar_back");
        click("goat_entry_register");
        type("goat_register_email", "player@mail.example");
        click("goat_register_submit");
        // Submitting the registration checks the code before anything is sent, even with a valid
        // e-mail.
        assertEquals("Please enter the verification code.", refusal());
        type("goat_register_email", "player.mail.example");
        click("goat_register_send");
        assertEquals("Please enter a valid e-mail.", refusal());

        // Closes the open screens before the binding screens are opened.
        ViewManager.close();
        GoatInternal.instance().bindingUI(new Got());
        click("goat_binding_email");
        click("goat_bind_send");
        assertEquals("Please enter your e-mail.", refusal());
        assertEquals(sent, requests("/login") + requests("/register") + requests("/sendEmail") + requests("/binding"));
    }

    @Test
    public void bindEmailScreens() {
        GoatUserEntity guest = visitor();
        Got got = new Got();
        GoatInternal.instance().bindingUI(got);
        click("goat_binding_email");
        String email = newEmail();
        type("goat_bind_email", email);
        later();
        click("goat_bind_send");
        await(() -> service.lastCode(email) != null);
        type("goat_bind_code", service.lastCode(email));
        type("goat_bind_password", "pw");
        click("goat_bind_submit");
        assertEquals("user common", got.get());
        // The e-mail is bound to the guest's own account under the common binding.
        assertEquals(email, service.account(guest.getUserId()).bindings.get("common"));
        assertFalse(screenShown());
    }

    @Test
    public void forgottenPasswordScreensLeadBackToLogin() {
        String email = newEmail();
        GoatUserEntity user = register(email, "old");
        GoatDataHelper.instance().removeToken();
        GoatInternal.instance().loginUI(new Got());
        click("goat_entry_email");
        type("goat_login_email", email);
        click("goat_login_forgot");
        // The e-mail typed on the login screen is carried over to the reset screen.
        assertEquals(email, this.<TextView>on("goat_reset_email").getText().toString());
        later();
        click("goat_reset_send");
        await(() -> service.lastCode(email) != null);
        type("goat_reset_code", service.lastCode(email));
        type("goat_reset_password", "new");
        click("goat_reset_submit");
        await(() -> "new".equals(service.account(user.getUserId()).password));
        // After the reset, the login screen is back and the reset code field is no longer shown.
        on("goat_login_submit");
        assertNull(shown("goat_reset_code"));
    }

    @Test
    public void storageDeniedForGoodLeadsToTheAppSettings() {
        Got got = new Got();
        GoatInternal.instance().storagePermissions(activity, got);
        answerPermissions(PackageManager.PERMISSION_DENIED);
        // A denied request is answered as denied, and a screen offers the app settings; opening
        // them closes that screen.
        assertEquals("denied", got.get());
        click("goat_setting_open");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's details page through a package: URI.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(screenShown());
    }

    @Test
    public void refusalsReachTheGameWithTheServersCode() {
        String email = newEmail();
        register(email, "pw");
        Got reset = new Got();
        GoatInternal.instance().resetPassword(email, "new", "000000", reset);
        // A wrong code is refused with 1005, and the code and message reach the callback as they
        // were sent.
        assertEquals("fail 1005 verification code is wrong", reset.get());
        Got code = new Got();
        later();
        GoatInternal.instance().sendEmail("nobody", code);
        // sendEmail is called directly, past the screen checks, so the 1001 refusal for "nobody"
        // comes back from the service.
        assertEquals("fail 1001 e-mail is required", code.get());

        GoatDataHelper.instance().removeToken();
        Got pay = new Got();
        GoatInternal.instance().pay(activity, item("gem_1"), pay);
        // Without a token the order cannot be made, and pay reports 101 instead of reaching the
        // store.
        assertEquals("fail 101 orderId is null", pay.get());
    }

    @Test
    public void bindRefusalsReachTheGameWithTheServersCode() {
        Got owner = new Got();
        // Logging in with Google first makes that Google account belong to another user, so
        // binding it to the new visitor is refused with 1010.
        GoatInternal.instance().socialLogin(activity, "google", owner);
        signInWithGoogle();
        assertEquals("user google", owner.get());
        visitor();
        Got google = new Got();
        // Null e-mail fields with the type google send binding down the Google sign-in path.
        GoatInternal.instance().binding(null, null, null, "google", google);
        signInWithGoogle();
        assertEquals("fail 1010 this google account is already bound", google.get());
        Got email = new Got();
        GoatInternal.instance().binding(newEmail(), "pw", "000000", "common", email);
        assertEquals("fail 1005 verification code is wrong", email.get());
    }

    @Test
    public void aCancelledGoogleSignInFails() {
        Got got = new Got();
        GoatInternal.instance().socialLogin(activity, "google", got);
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The request code is taken from the started intent, so the test does not fix its value. A
        // cancelled result with no data fails with -1.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        GoatInternal.instance().onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("fail -1 Google login failed", got.get());
    }

    @Test
    public void successWithoutUserDataIsAFailure() throws Exception {
        // This is a success reply with no user data. Each callback is registered just before its
        // response is fed in, and every one must turn the reply into a failure that keeps code 0
        // and the message.
        JSONObject bare = new JSONObject("{\"errCode\":0,\"message\":\"success\"}");
        Got login = new Got();
        Got social = new Got();
        Got register = new Got();
        Got bind = new Got();
        Got socialBind = new Got();
        CallbackManager.getInstance().addLoginCallback(login);
        new AccountLoginCallback().onResponse(2, bare);
        CallbackManager.getInstance().addLoginCallback(social);
        new SocialLoginCallback().onResponse(4, bare);
        CallbackManager.getInstance().addRegisterCallback(register);
        new RegisterCallback().onResponse(1, bare);
        CallbackManager.getInstance().addBindCallback(bind);
        new AccountBindCallback().onResponse(7, bare);
        CallbackManager.getInstance().addBindCallback(socialBind);
        new SocialBindCallback().onResponse(7, bare);
        for (Got got : new Got[]{login, social, register, bind, socialBind}) {
            // result is read without waiting, so each answer must be given during onResponse
            // itself.
            assertEquals("fail 0 success", got.result);
        }
    }

    @Test
    public void aRejectedTokenIsDropped() {
        // a visitor is logged in again as a visitor
        GoatDataHelper.instance().saveUserType("visitor");
        // A stale token is stored with the "gt " prefix. Logging in as a visitor replaces it with
        // the fresh token under the same prefix.
        GoatDataHelper.instance().saveToken("gt stale");
        Got guest = new Got();
        GoatInternal.instance().login(guest);
        assertEquals("user visitor", guest.get());
        assertEquals("gt " + guest.user.getToken(), GoatDataHelper.instance().getToken());
        // the login screens ask for a login
        GoatDataHelper.instance().saveToken("gt stale");
        // With a stale token again, the login screens show the entry choices and clear the token.
        GoatInternal.instance().loginUI(new Got());
        on("goat_entry_visitor");
        assertEquals("", GoatDataHelper.instance().getToken());
    }

    @Test
    public void aCodeIsNotSentTwiceWithinASecond() {
        String email = newEmail();
        Got first = new Got();
        Got second = new Got();
        later();
        GoatInternal.instance().sendEmail(email, first);
        // The second call comes right after the first. It only shows a toast, sends no request and
        // never answers its callback.
        GoatInternal.instance().sendEmail(email, second);
        assertEquals("ok The verification code has been sent to " + email, first.get());
        assertTrue(ShadowToast.showedToast("Too frequent operation"));
        assertEquals(1, service.requests().stream().filter(r -> r.contains("/sendEmail ") && r.contains(email)).count());
        assertNull(second.result);
    }

    @Test
    public void aTransportFailureReportsMinusOne() {
        String email = newEmail();
        Got login = new Got();
        Got code = new Got();
        Got reset = new Got();
        later();
        // the stand-in answers under its own lock: held here, it takes each request and never answers
        synchronized (service) {
            // All three calls are made while the lock is held. Each must fail with -1 and the
            // timeout message, and this is checked before the lock is released.
            GoatInternal.instance().userLogin(email, "pw", login);
            GoatInternal.instance().sendEmail(email, code);
            GoatInternal.instance().resetPassword(email, "pw", "000000", reset);
            String timedOut = "fail -1 Connection or the socket timed out.";
            assertEquals(timedOut, login.get());
            assertEquals(timedOut, code.get());
            assertEquals(timedOut, reset.get());
        }
    }

    @Test
    public void theAccountHistoryKeepsNoReadablePassword() {
        GoatDataHelper.instance().saveHistory("p@mail.example", "secret");
        AccountHistory saved = AccountHistoryDAO.getInstance().query().get(0);
        assertEquals("p@mail.example", saved.getAccount());
        // The stored password, decoded as Base64, does not give back the plain text.
        assertNotEquals("secret", new String(Base64.decode(saved.getPwd(), Base64.NO_WRAP)));
    }

    /**
     * Returns the text of the goat_toast_msg view, where the screens show their refusals.
     */
    private String refusal() {
        return this.<TextView>on("goat_toast_msg").getText().toString();
    }
}
