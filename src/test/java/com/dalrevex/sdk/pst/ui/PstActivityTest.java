/*
 * Drives the payment-channel screen end to end. Each test signs in, calls UnionSDK.purchase on the
 * game's activity, builds the screen from the intent that call started, and then acts on the
 * screen. Every answer the purchase's dispatcher gives is kept as one line of text in a shared
 * list, so a test checks both what was answered and that nothing else was. The web channel goes on
 * past the screen into a page dialog, and its outcome is read back from the game service's record
 * of the order.
 */
package com.dalrevex.sdk.pst.ui;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.sdk.UnionSDK;
import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.bean.UnionUser;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.google.gson.JsonObject;
import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.view.WebViewDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import support.BridgeTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The payment-channel screen as UnionSDK.purchase opens it on the game's activity: the game
 * service's channels for the order, and each way the screen answers the purchase's dispatcher.
 */
public class PstActivityTest extends BridgeTestBase {
    /**
     * Each dispatcher answer becomes one string; for example, a cancel becomes "failure -1 user
     * cancel payment". Comparing the whole list proves exactly one answer arrived.
     */
    private final List<String> results = new ArrayList<>();
    private final DispatcherCallback<JsonObject> dispatcher = new DispatcherCallback<JsonObject>() {
        @Override
        public void onSuccess(String message, JsonObject data) {
            results.add("success " + data);
        }

        @Override
        public void onFailure(int code, String message) {
            results.add("failure " + code + " " + message);
        }

        @Override
        public void onError(Exception e) {
            results.add("error " + e);
        }
    };
    /**
     * Made unique with System.nanoTime() in signIn, so an order left in the game service by an
     * earlier test cannot carry the same game order id.
     */
    private String cpOrderId;

    @Before
    public void signIn() {
        List<UnionUser> users = new ArrayList<>();
        UnionSDK.getInstance().signIn(game, new DispatcherCallback<UnionUser>() {
            @Override
            public void onSuccess(String message, UnionUser data) {
                users.add(data);
            }

            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        await(() -> !users.isEmpty());
        cpOrderId = "cp-" + System.nanoTime();
    }

    @Test
    public void showsTheChannelsAndCloseCancels() {
        PstActivity pst = openChannels();
        RecyclerView list = pst.findViewById(ResUtils.getId(pst, "rv_union_pst_channels"));
        // The order's two channels come from the game service in its order: row 0 is the store and
        // row 1 is the web channel with its advert line.
        assertEquals(2, list.getChildCount());
        assertEquals("Google Play", text(list, 0, "union_tv_pst_channel_name"));
        assertEquals("Web Pay", text(list, 1, "union_tv_pst_channel_name"));
        assertEquals("Pay 4.99 USD on the web", text(list, 1, "union_tv_pst_channel_ad"));

        // Closing without choosing a channel answers the dispatcher with code -1 and finishes the
        // screen.
        pst.findViewById(ResUtils.getId(pst, "btn_union_pst_close")).performClick();
        await(() -> !results.isEmpty());
        assertEquals(List.of("failure -1 user cancel payment"), results);
        assertTrue(pst.isFinishing());
    }

    @Test
    public void webChannelPaidOnItsPageAnswersThePaidOrder() {
        WebViewDialog page = openWebPage();
        String pwdUrl = shadowOf(page.getWebView()).getLastLoadedUrl();
        // The order id is the last path segment of the page URL; a URL ending in /PST42 gives
        // PST42.
        String orderId = pwdUrl.substring(pwdUrl.lastIndexOf('/') + 1);
        // This is the order as the SDK asked the game service to create it, checked field by field
        // against purchase(). The amount 4.99 comes back as the text "4.99".
        JsonObject order = service.order(orderId).request;
        assertEquals("goat.ksrgl.5usd", order.get("skuId").getAsString());
        assertEquals("4.99", order.get("amount").getAsString());
        assertEquals("webpay", order.get("payWay").getAsString());
        assertEquals(cpOrderId, order.get("cpOrderId").getAsString());
        // customData is a JSON text. Only its spw field is pinned here, so its other fields are
        // free to change.
        assertTrue(order.get("customData").getAsString().contains("\"spw\":\"web\""));

        // The user pays on the page.
        service.order(orderId).status = "paid";
        // Closing the page makes the dispatcher answer from the order's state at that moment,
        // which the line above set to paid. The payload echoes the order id, the game's order id,
        // the sku and the status.
        page.findViewById(ResUtils.getId(game, "goat_web_close")).performClick();
        await(() -> !results.isEmpty());
        assertEquals(List.of("success {\"orderId\":\"" + orderId + "\",\"cpOrderId\":\"" + cpOrderId
                + "\",\"skuId\":\"goat.ksrgl.5usd\",\"status\":\"paid\"}"), results);
    }

    @Test
    public void webPageClosedBeforePayingFails() {
        WebViewDialog page = openWebPage();
        String pwdUrl = shadowOf(page.getWebView()).getLastLoadedUrl();
        page.findViewById(ResUtils.getId(game, "goat_web_close")).performClick();
        await(() -> !results.isEmpty());
        assertEquals(List.of("failure -1 payment not completed"), results);
        // A close before paying leaves the order as created on the game service; only the
        // dispatcher is told that it failed.
        assertEquals("created", service.order(pwdUrl.substring(pwdUrl.lastIndexOf('/') + 1)).status);
    }

    /**
     * One fixed 4.99 USD order for the sku, with server and role details, tagged with this test's
     * cpOrderId.
     */
    private UnionPay purchase() {
        UnionPay pay = new UnionPay();
        pay.setSkuId("goat.ksrgl.5usd");
        pay.setAmount(4.99);
        pay.setCurrency("USD");
        pay.setServerId("1");
        pay.setServerName("S1");
        pay.setRoleId("r1");
        pay.setRoleName("Hero");
        pay.setCpOrderId(cpOrderId);
        return pay;
    }

    /** UnionSDK.purchase, then the screen it started, built as the system would. */
    private PstActivity openChannels() {
        UnionSDK.getInstance().purchase(game, purchase(), dispatcher);
        // The screen is started through the game activity. Robolectric records the intent but does
        // not create the activity, so the test builds the activity from that very intent, and its
        // extras reach the screen.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PstActivity.class.getName(), started.getComponent().getClassName());
        PstActivity pst = Robolectric.buildActivity(PstActivity.class, started).setup().get();
        await(() -> true);
        return pst;
    }

    /** A tap on the web channel: the order is created and its page opens on the game's activity. */
    private WebViewDialog openWebPage() {
        PstActivity pst = openChannels();
        RecyclerView list = pst.findViewById(ResUtils.getId(pst, "rv_union_pst_channels"));
        // Row 1 is the web channel, as the row checks in showsTheChannelsAndCloseCancels show.
        list.getChildAt(1).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof WebViewDialog && ShadowDialog.getLatestDialog().isShowing());
        // Choosing the web channel finishes the screen but leaves the dispatcher unanswered; the
        // answer waits for the web page.
        assertTrue(pst.isFinishing());
        assertTrue(results.isEmpty());
        WebViewDialog page = (WebViewDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().startsWith("https://pay.gameservice.example/api/v1/pst/pay/PST"));
        return page;
    }

    private static String text(RecyclerView list, int position, String id) {
        // The id is looked up by name through ResUtils against the list's context and is searched
        // for within that one row only.
        return ((TextView) list.getChildAt(position).findViewById(ResUtils.getId(list.getContext(), id))).getText().toString();
    }
}
