/*
 * Exercises the public jobs of GoatInternal against the game service, one test apiece: account
 * screens driven by clicks and typing, the session, payment through a billing stub, queries, logs,
 * web pages and permissions. Outcomes are read either from the Got callback's text or from what
 * the service recorded, such as its accounts, orders, logs and request counts. The paying tests
 * share the buy helper, which launches a purchase, hands the stub's result back through
 * onActivityResult and returns the service's order id.
 */
package com.velsavik.sdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonParser;
import com.velsavik.sdk.entity.GoatPayEntity;
import com.velsavik.sdk.entity.GoatUserEntity;
import com.velsavik.sdk.view.MVMainActivity;
import com.velsavik.sdk.view.WebViewDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test for each of the GOAT SDK's jobs, through GoatInternal against the game service. */
public class GoatJobsTest extends GoatTestBase {

    @Test
    public void registerOnItsScreen() {
        Got got = new Got();
        // switchAccount opens the entry screen. The test then walks the register screen by view
        // ids and receives the new user through the same callback.
        GoatInternal.instance().switchAccount(got);
        click("goat_entry_register");
        String email = newEmail();
        type("goat_register_email", email);
        later();
        click("goat_register_send");
        // The code is read from what the service recorded for that e-mail, so the wait ends only
        // once the send request has reached it.
        await(() -> service.lastCode(email) != null);
        type("goat_register_code", service.lastCode(email));
        type("goat_register_password", "pw");
        click("goat_register_submit");
        assertEquals("user common", got.get());
        assertEquals(email, service.account(got.user.getUserId()).username);
        // A completed registration closes the screens.
        assertFalse(screenShown());
    }

    @Test
    public void logOutEndsTheSession() {
        register(newEmail(), "pw");
        String token = GoatDataHelper.instance().getToken();
        // Counted before logging out, so the wait below needs a new /logOut request and not one
        // left by an earlier test.
        int logOuts = requests("/logOut");
        GoatInternal.instance().logOut();
        // The local token and user id are cleared at once, before the service has seen the
        // request.
        assertEquals("", GoatDataHelper.instance().getToken());
        assertEquals("", GoatDataHelper.instance().getUserId());
        await(() -> requests("/logOut") > logOuts);
        // the old token no longer opens the account
        GoatDataHelper.instance().saveToken(token);
        Got got = new Got();
        GoatInternal.instance().login(got);
        assertEquals("fail 101 token is invalid", got.get());
    }

    @Test
    public void paidPurchaseIsVerified() throws Exception {
        register(newEmail(), "pw");
        // The service, not the callback, shows the purchase was verified: the order that buy
        // returns must be paid there.
        assertEquals("paid", service.order(buy(item("gem_50"))).status);
    }

    /** A paid Google purchase through GoatInternal.pay; returns the game service's order id. */
    private String buy(GoatPayEntity item) throws Exception {
        // The stub is set to accept before paying. The wait ends once the SDK has launched the
        // store's purchase flow, and the stub's result is then passed back with request code
        // 10001.
        billing.setPaid(true);
        Got got = new Got();
        GoatInternal.instance().pay(activity, item, got);
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        Intent bought = billing.purchaseResult();
        GoatInternal.instance().onActivityResult(10001, Activity.RESULT_OK, bought);
        assertEquals("ok success", got.get());
        // The game service's order id travels as the purchase's developerPayload.
        return new JSONObject(bought.getStringExtra("INAPP_PURCHASE_DATA")).getString("developerPayload");
    }

    @Test
    public void queryOrderDetails() throws Exception {
        register(newEmail(), "pw");
        GoatPayEntity item = item("gem_20");
        String orderId = buy(item);
        Got got = new Got();
        // Looked up by the game's cpOrderId, the answer carries the service's own orderId.
        GoatInternal.instance().queryOrderDetails(activity, item.getCpOrderId(), got);
        assertEquals("ok paid", got.get());
        assertEquals(orderId, ((JSONObject) got.data).getString("orderId"));
    }

    @Test
    public void querySkuDetails() {
        billing.setProduct("gem_30", "inapp", 2_990_000, "USD");
        shadowOf(Looper.getMainLooper()).idle(); // the billing service is connected
        Got got = new Got();
        // Only skus the billing stub offers come back, so gem_unknown drops out of the answer.
        GoatInternal.instance().querySkuDetails(Arrays.asList("gem_30", "gem_unknown"), got);
        assertEquals("ok [gem_30]", got.get());
    }

    @Test
    public void preRegistrationReward() {
        visitor();
        // The pre-registration item is placed among the stub's owned purchases. The reward call
        // must answer and then consume the item, which the wait checks by watching its purchase
        // data leave the owned list.
        String purchase = billing.addOwned("gem_prereg", "");
        Got got = new Got();
        GoatInternal.instance().gtPreRegReward(activity, item("gem_prereg"), got);
        assertEquals("ok Google pre-registered rewards successfully", got.get());
        await(() -> billing.getPurchases(3, activity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").stream().noneMatch(purchase::equals));
    }

    @Test
    public void setUserInfo() {
        // nanoTime makes the info unique, so a log from an earlier test cannot satisfy the match.
        String info = "{\"vip\":" + System.nanoTime() + "}";
        GoatInternal.instance().gtSetUserInfo(info);
        await(() -> service.logs().stream().anyMatch(l -> "userInfo".equals(l.get("route").getAsString())
                && info.equals(l.get("info").getAsString())));
    }

    @Test
    public void commonLogTrack() {
        String key = "key" + System.nanoTime();
        GoatInternal.instance().commonLogTrack(key);
        // The sdkLog entry carries its logs as a JSON array text, and the key must be in that
        // array's first element.
        await(() -> service.logs().stream().anyMatch(l -> "sdkLog".equals(l.get("route").getAsString())
                && JsonParser.parseString(l.get("logs").getAsString()).getAsJsonArray().get(0).getAsJsonObject()
                .get("key").getAsString().equals(key)));
    }

    @Test
    public void xkPageCarriesTheRole() {
        GoatUserEntity user = visitor();
        // The saved role reaches the page as query parameters, with numbers turned to text: level
        // 12 becomes "12".
        GoatDataHelper.instance().saveRoleInfo("r7", "Mage", 12, 3, "Server 3");
        GoatInternal.instance().openXkService(activity);
        shadowOf(Looper.getMainLooper()).idle();
        WebViewDialog page = (WebViewDialog) ShadowDialog.getLatestDialog();
        Uri url = Uri.parse(shadowOf(page.getWebView()).getLastLoadedUrl());
        // The base address is compared with the query removed and the parameters are checked by
        // name, so their order in the URL does not matter.
        assertEquals("https://games.gameservice.example/web/xk", url.buildUpon().clearQuery().build().toString());
        assertEquals(Arrays.asList(user.getUserId(), "r7", "Mage", "12", "3", "Server 3"), Arrays.asList(url.getQueryParameter("userId"),
                url.getQueryParameter("roleId"), url.getQueryParameter("roleName"), url.getQueryParameter("roleLevel"),
                url.getQueryParameter("serverId"), url.getQueryParameter("serverName")));
    }

    @Test
    public void inviteFacebookFriends() {
        Got got = new Got();
        GoatInternal.instance().inviteToFb(activity, "https://games.gameservice.example/invite/X1", got);
        assertTrue(got.get(), got.get().startsWith("ok ["));
    }

    @Test
    public void shareImageToFacebook() {
        Got got = new Got();
        GoatInternal.instance().shareImageToFb(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), got);
        assertEquals("ok facebook", got.get());
    }

    @Test
    public void announcement() {
        Got got = new Got();
        GoatInternal.instance().loadAnnouncement(activity, got);
        assertTrue(got.get(), got.get().startsWith("ok ["));
    }

    @Test
    public void redDot() {
        GoatUserEntity user = visitor();
        Got got = new Got();
        GoatInternal.instance().getRedDot(got);
        // The red dot answer names the visitor's user id.
        assertTrue(got.get(), got.get().contains("\"userId\":\"" + user.getUserId() + "\""));
    }

    @Test
    public void customerServicePageCarriesTheRole() {
        GoatUserEntity user = visitor();
        // Of the values passed here, only those listed in the assertion below are checked in the
        // page URL.
        GoatInternal.instance().openCustomService(activity, "r42", "Hero", 10, 3, "7");
        shadowOf(Looper.getMainLooper()).idle();
        WebViewDialog page = (WebViewDialog) ShadowDialog.getLatestDialog();
        Uri url = Uri.parse(shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals("https://games.gameservice.example/web/cs", url.buildUpon().clearQuery().build().toString());
        assertEquals(Arrays.asList(user.getUserId(), "r42", "Hero", "10", "7"), Arrays.asList(url.getQueryParameter("userId"),
                url.getQueryParameter("roleId"), url.getQueryParameter("roleName"), url.getQueryParameter("roleLevel"),
                url.getQueryParameter("serverId")));
    }

    @Test
    public void openUrl() {
        String url = "https://games.gameservice.example/news";
        GoatInternal.instance().openUrl(activity, url);
        shadowOf(Looper.getMainLooper()).idle();
        // openUrl only starts MVMainActivity from the game activity. The test builds it from that
        // intent and finds the WebView as the first child of the content view.
        MVMainActivity page = Robolectric.buildActivity(MVMainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void storagePermission() {
        Got got = new Got();
        GoatInternal.instance().storagePermissions(activity, got);
        // The permission request is answered as granted, and the callback reports it as granted.
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals("granted", got.get());
    }

    @Test
    public void loginScreens() {
        String email = newEmail();
        register(email, "pw");
        GoatDataHelper.instance().removeToken();
        Got got = new Got();
        // With the token removed, loginUI shows the entry screen, from which the e-mail login is
        // chosen.
        GoatInternal.instance().loginUI(got);
        click("goat_entry_email");
        type("goat_login_email", email);
        type("goat_login_password", "pw");
        click("goat_login_submit");
        assertEquals("user common", got.get());
        assertEquals(email, got.user.getUsername());
        assertFalse(screenShown());
    }

    @Test
    public void consumeVerifiesALostPurchase() throws Exception {
        billing.setPaid(true);
        register(newEmail(), "pw");
        // The purchase is launched, but its result is never passed to onActivityResult.
        GoatInternal.instance().pay(activity, item("gem_100"), new Got());
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        // the store took the money, but the game was closed before it heard back; it starts again
        Intent bought = billing.purchaseResult();
        String orderId = new JSONObject(bought.getStringExtra("INAPP_PURCHASE_DATA")).getString("developerPayload");
        // A new activity and a second init play the restarted game. Idling the main looper runs
        // what init queued before consume is called.
        Activity restarted = Robolectric.buildActivity(Activity.class).setup().get();
        GoatInternal.instance().init(restarted);
        shadowOf(Looper.getMainLooper()).idle();
        GoatInternal.instance().consume(restarted);
        // consume must find the owned purchase, have the service verify it as paid, and then
        // consume it so that the owned list empties.
        await(() -> "paid".equals(service.order(orderId).status));
        await(() -> billing.getPurchases(3, activity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
    }
}
