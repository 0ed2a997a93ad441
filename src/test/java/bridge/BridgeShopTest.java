package bridge;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.sdk.pst.ui.PstActivity;
import com.game.platform.PlatformGoatgame;
import com.velsavik.adsdk.utils.ResUtils;
import com.velsavik.sdk.internal.GoatInternal;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import support.BridgeTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bridge's payment and owned-purchase commands, with the billing stand-in as the device's Play Store. */
public class BridgeShopTest extends BridgeTestBase {
    private static final String GEMS = "goat.ksrgl.1usd", COINS = "goat.ksrgl.5usd";

    /**
     * Each test starts with nothing owned (the billing stand-in lives through the class), and the
     * start's own shop-list query has finished.
     */
    @Override
    @Before
    public void startGame() {
        consumeOwned();
        super.startGame();
        settle();
        newReplies();
    }

    @Test
    public void doIdfaInfoRepliesTheDevice() {
        PlatformGoatgame.doIdfaInfo(1, "en");
        assertEquals("#1 <- " + GoatInternal.instance().getDeviceId() + "|||google||1|1|googleplay", nextReply());
    }

    @Test
    public void payOnTheChannelScreenThroughGooglePlay() {
        login(2);
        pay(3);
        tapChannel("Google Play");
        assertEquals("#3 <- faild", nextReply());

        billing.setPaid(true);
        pay(4);
        tapChannel("Google Play");
        await(() -> shadowOf(game).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest buy = shadowOf(game).getLastIntentSenderRequest();
        shadowOf(game).callOnActivityResult(buy.requestCode, Activity.RESULT_OK, billing.purchaseResult());
        assertEquals("#4 <- success", nextReply());
    }

    @Test
    public void subscribeDeclinedRepliesFaild() {
        login(5);
        PlatformGoatgame.subscribe(6, "cp-6", "4.99", "Monthly card", "goat.ksrgl.5mc", "Hero", "r1", "1", "S1", 5);
        assertEquals("#6 <- faild", nextReply());
    }

    @Test
    public void luaOOAPShopListPushesTheOwnedSkus() {
        luaReady(7);
        billing.addOwned(GEMS, null);
        billing.addOwned(COINS, null);
        PlatformGoatgame.luaOOAPShopList();
        assertEquals("setGppShopList <- " + GEMS + "|" + COINS, nextReply());
    }

    @Test
    public void gppPayVerifiesTheOwnedPurchaseThenReloadsTheList() {
        login(8);
        billing.addOwned(GEMS, null);
        billing.addOwned(COINS, null);
        luaReady(9);
        gppPay(10, GEMS);
        assertEquals("#10 <- success", nextReply());
        assertEquals("setGppShopList <- " + COINS, nextReply());
    }

    /** gppPay answers only for a cached sku; an empty list neither reaches Lua nor empties the cache. */
    @Test
    public void gppPayWorksFromTheCacheThatAnEmptyListKeeps() {
        login(11);
        billing.addOwned(GEMS, null);
        luaReady(12);
        gppPay(13, COINS);
        settle();
        assertEquals(List.of(), newReplies());

        consumeOwned();
        PlatformGoatgame.luaOOAPShopList();
        settle();
        assertEquals(List.of(), newReplies());
        gppPay(14, GEMS);
        assertEquals("#14 <- success", nextReply());
    }

    private void login(int handle) {
        PlatformGoatgame.likeYkeLogin(handle);
        String reply = nextReply();
        assertTrue(reply, reply.startsWith("#" + handle + " <- success|"));
    }

    /** Lua has asked doIdfaInfo, so it hears the shop list from now on; its replies are taken. */
    private void luaReady(int handle) {
        PlatformGoatgame.doIdfaInfo(handle, "en");
        settle();
        newReplies();
    }

    private static void pay(int handle) {
        PlatformGoatgame.pay(handle, "cp-" + handle, "0.99", "Gems", GEMS, "Hero", "r1", "1", "S1", 5);
    }

    private static void gppPay(int handle, String sku) {
        PlatformGoatgame.gppPay(handle, "cp-" + handle, "0.99", "Gems", sku, "Hero", "r1", "1", "S1", 5);
    }

    /** The channel screen the purchase opened: the player taps the named channel. */
    private void tapChannel(String name) {
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent screen = shadowOf(game).getNextStartedActivity();
        PstActivity pst = Robolectric.buildActivity(PstActivity.class, screen).setup().get();
        RecyclerView channels = pst.findViewById(ResUtils.getId(pst, "rv_union_pst_channels"));
        channels.measure(0, 0);
        channels.layout(0, 0, 1000, 1000);
        for (int i = 0; i < channels.getChildCount(); i++) {
            View tile = channels.getChildAt(i);
            TextView label = tile.findViewById(ResUtils.getId(pst, "union_tv_pst_channel_name"));
            if (name.equals(label.getText().toString())) {
                tile.performClick();
                return;
            }
        }
        throw new AssertionError("no channel " + name);
    }

    /** Consumes on the billing stand-in whatever it holds as owned, as another app of the store could. */
    private static void consumeOwned() {
        for (String json : billing.getPurchases(3, "com.game.platform", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
            try {
                billing.consumePurchase(3, "com.game.platform", new JSONObject(json).getString("purchaseToken"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the SDK's pending work finish: the main looper runs for half a second. */
    private static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }
}
