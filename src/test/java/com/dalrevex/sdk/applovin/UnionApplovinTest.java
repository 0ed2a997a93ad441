/*
 * Runs rewarded ads through UnionApplovin after a full UnionSDK init. Each test gets a new
 * activity and a role with its own id, then waits until the game service's placements are in
 * AdStorage and AppLovin is initialized before it loads, shows or preloads. Load and show
 * callbacks append to the events list, which the assertions read in callback order. Show reports
 * are found in the service's logs by the request id that AdStorage holds for HOME once the show
 * has closed.
 */
package com.dalrevex.sdk.applovin;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.dalrevex.sdk.UnionSDK;
import com.dalrevex.sdk.applovin.storage.AdStorage;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.common.interfaces.AdListener;
import com.dalrevex.sdk.common.interfaces.AdLoadListener;
import com.dalrevex.sdk.common.interfaces.DispatcherSuccess;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import support.SdkTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rewarded ads as the game runs them after UnionSDK's init: the placements come from the game
 * service, the ads load and play on the AppLovin MAX stand-in, and shows are reported back.
 */
public class UnionApplovinTest extends SdkTestBase {
    /**
     * HOME and THEATER load and play; a load of NO_UNIT fails with the not-exist message, and
     * isAdReady stays false for it.
     */
    private static final String HOME = "ksrgl_home", THEATER = "ksr_theater_and", NO_UNIT = "ksr_event_and";
    /**
     * Both the load and show listeners fill this list; JUnit builds a new instance for each test,
     * so every test starts with it empty.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private UnionRole role;

    @Before
    public void init() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        role = new UnionRole();
        role.setServerId("7");
        // The nanoTime suffix gives each test a role id of its own, which assertReports then
        // expects on every matched report.
        role.setRoleId("role-" + System.nanoTime());
        role.setRoleName("Hero");
        List<String> init = new ArrayList<>();
        UnionSDK.getInstance().initSDK(activity.getApplication(), activity, (DispatcherSuccess<JsonObject>) (message, data) -> init.add(message));
        // initSDK answers with the consent message during the call itself, before the ads are
        // ready, so the await below is still needed.
        assertEquals(List.of("Applovin Max ConsentInfo Successful"), init);
        await(() -> AdStorage.getAdInfo(HOME) != null && AppLovinSdk.getInstance(activity).isInitialized());
    }

    @Test
    public void placementsWithoutAnAdUnitFail() {
        UnionApplovin.loadAd(activity, NO_UNIT, role, loadListener());
        // The load reports its start and then fails with the service's message; no loaded event
        // follows.
        assertEquals(List.of("start", "fail " + NO_UNIT + " not exist in service , please concat us!"), events);
    }

    @Test
    public void showStartsRewardsAndClosesAndReportsEach() {
        // Each of open, reward and close must be reported exactly once for the show's request id.
        assertReports(show(), "open", "reward", "close");
    }

    @Test
    public void preloadLoadsOneAtATimeAndMovesOnAfterAFailure() {
        for (String identify : List.of(HOME, THEATER, NO_UNIT)) {
            // Drops any rewarded ad already held for these placements, so the preload starts from
            // empty slots.
            AdStorage.removeRewardedAd(identify);
        }
        UnionApplovin.setPreLoadAdList(activity, List.of(THEATER, "no_such_place", NO_UNIT, HOME), role);
        // The one slot is taken by the first placement; the others wait for it.
        assertNotNull(AdStorage.getAdInfo(THEATER).getRewardedAd());
        assertNull(AdStorage.getAdInfo(HOME).getRewardedAd());
        // HOME is last in the list, so it becomes ready only after no_such_place and NO_UNIT have
        // failed in turn.
        await(() -> UnionApplovin.isAdReady(HOME));
        assertTrue(UnionApplovin.isAdReady(THEATER));
        assertFalse(UnionApplovin.isAdReady(NO_UNIT));
    }

    /** Loads HOME, shows it, and returns the request id of the show once the ad has closed. */
    private String show() {
        // The load gets no listener; readiness is polled instead.
        UnionApplovin.loadAd(activity, HOME, role, null);
        await(() -> UnionApplovin.isAdReady(HOME));
        UnionApplovin.showAd(activity, HOME, role, new AdListener() {
            @Override
            public void onAdPlayStart() {
                events.add("start");
            }

            @Override
            public void onAdPlayFailed(String msg) {
                events.add("failed " + msg);
            }

            @Override
            public void onAdPlayReward(String reward) {
                events.add("reward " + reward);
            }

            @Override
            public void onAdPlayClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdPlayClose() {
                events.add("close");
            }

            @Override
            public void onAdPlayEnd() {
                events.add("end");
            }
        });
        await(() -> events.contains("close"));
        // The request id is read only after close, from HOME's ad info.
        return AdStorage.getAdInfo(HOME).getCustomId();
    }

    /** The game service receives one ad report of each type for the show, with its placement and role. */
    private void assertReports(String requestId, String... types) {
        List<String> received = new ArrayList<>();
        await(() -> {
            // The list is rebuilt from all logs on every poll, so no report is counted twice; the
            // wait ends once at least as many reports as types are seen.
            received.clear();
            for (JsonObject log : service.logs()) {
                if ("ad/report".equals(log.get("route").getAsString()) && requestId.equals(log.get("request_id").getAsString())) {
                    assertEquals(HOME, log.get("identify").getAsString());
                    assertEquals(role.getRoleId(), log.get("role_id").getAsString());
                    received.add(log.get("type").getAsString());
                }
            }
            return received.size() >= types.length;
        });
        // The sets check which types came, and the size check rules out duplicates: open, reward,
        // reward, close gives the same set as the three expected types, but its size of 4 fails
        // against 3.
        assertEquals(new TreeSet<>(List.of(types)), new TreeSet<>(received));
        assertEquals(types.length, received.size());
    }

    private AdLoadListener loadListener() {
        return new AdLoadListener() {
            @Override
            public void onAdLoadStart() {
                events.add("start");
            }

            @Override
            public void onAdLoadSuccess(String identify) {
                events.add("loaded " + identify);
            }

            @Override
            public void onAdLoadFail(String msg) {
                events.add("fail " + msg);
            }
        };
    }
}
