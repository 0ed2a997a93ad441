/*
 * Drives the bridge's static PlatformGoatgame commands the way the Lua game calls them, and checks
 * what each one leaves behind. Some commands answer through a Lua reply tagged with their handle;
 * others only start an activity, write a log line, open a dialog, schedule an alarm or end the
 * process. Replies are read in order through nextReply and newReplies, and await keeps pending
 * work running until its condition holds. Ad tests first wait for the placements to reach
 * AdStorage. MaxRewardedAd.watchToEnd is static, so one test's setting would carry into the next
 * without the reset after each test.
 */
package bridge;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.dalrevex.sdk.applovin.storage.AdStorage;
import com.facebook.internal.CallbackManagerImpl;
import com.game.platform.PlatformGoatgame;
import com.velsavik.sdk.view.MVMainActivity;
import com.velsavik.sdk.view.WebViewDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import support.BridgeTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bridge's ad, share, web page, store and app commands, as the Lua game calls them. */
public class BridgeServicesTest extends BridgeTestBase {

    /**
     * rewardFlagHoldsForOneAdOnly sets the static flag to false, so resetting it here keeps every
     * later ad test seeing its ad watched to the end.
     */
    @After
    public void watchAdsToTheEnd() {
        MaxRewardedAd.watchToEnd = true;
    }

    @Test
    public void loadAdAnswersItsOwnHandle() {
        // Waits until ksrgl_home is in AdStorage, so the outcomes below depend on the placement
        // name and not on timing.
        awaitAdPositions();
        PlatformGoatgame.setLuaFunc(10);
        // Each reply carries the handle of its own call, 11 or 12, not the 10 given to setLuaFunc:
        // a known placement answers success and an unknown one faild.
        PlatformGoatgame.loadAd(11, "ksrgl_home", "1", "S1", "Hero", "r1", "5");
        assertEquals("#11 <- success", nextReply());
        PlatformGoatgame.loadAd(12, "no_such_placement", "1", "S1", "Hero", "r1", "5");
        assertEquals("#12 <- faild", nextReply());
    }

    @Test
    public void showAdRepliesRewardedOrNotPlayed() {
        awaitAdPositions();
        showAd(21, "ksrgl_home");
        // A show answers two fields joined by a bar: both are success for a known placement, and
        // both are faild for an unknown one.
        assertEquals("#21 <- success|success", nextReply());
        showAd(22, "no_such_placement");
        assertEquals("#22 <- faild|faild", nextReply());
    }

    /** The reward of one ad does not count for the next one, which is closed before its end. */
    @Test
    public void rewardFlagHoldsForOneAdOnly() {
        awaitAdPositions();
        showAd(31, "ksr_theater_and");
        assertEquals("#31 <- success|success", nextReply());
        // With the flag false, the next ad closes before its end: the first field turns to faild
        // while the second stays success, so ad 31's reward does not count for ad 32.
        MaxRewardedAd.watchToEnd = false;
        showAd(32, "ksr_theater_and");
        assertEquals("#32 <- faild|success", nextReply());
    }

    @Test
    public void getSharedMessageThenShareInvite() {
        PlatformGoatgame.getSharedMessage(41, "r41", "facebook");
        String reply = nextReply();
        // Group 1 captures a word-character invite code; the backreferences require that same code
        // in the invite URL, whose type comes from the call's last argument, and in the text.
        assertTrue(reply, reply.matches("#41 <- success\\|\\{\"inviteCode\":\"(\\w+)\",\"inviteUrl\":"
                + "\"https://games\\.gameservice\\.example/invite/\\1\\?type=facebook\",\"text\":\"Join me in the game! My invite code: \\1\"}"));
        PlatformGoatgame.shareInvite(42, "facebook");
        assertEquals("#42 <- success", nextReply());
    }

    @Test
    public void shareWithUrlAndQuotePostsToFacebookWithoutReply() {
        PlatformGoatgame.shareWithUrlAndQuote("facebook", "https://games.gameservice.example/event", "Come!");
        // The logged post id starts with the user id that CallbackManagerImpl gives for this game,
        // followed by an underscore.
        String post = "facebook share postId: " + CallbackManagerImpl.userId(game) + "_";
        await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith(post)));
        // The other log line ends with the URL and the quote in double quotes; no Lua reply
        // follows, since this command takes no handle.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith(": https://games.gameservice.example/event \"Come!\"")));
        assertEquals(List.of(), newReplies());
    }

    @Test
    public void sdkOpenUrlStartsTheWebPage() {
        PlatformGoatgame.sdkOpenURL("https://games.gameservice.example/news", "Hero", "r1", "1", "S1", 5);
        // The web page is MVMainActivity in the game's package, and the URL travels as its URL
        // extra.
        Intent page = awaitStarted();
        assertEquals(new ComponentName(game, MVMainActivity.class), page.getComponent());
        assertEquals("https://games.gameservice.example/news", page.getStringExtra("URL"));
    }

    @Test
    public void helpShiftOpensCustomerServiceForTheRole() {
        PlatformGoatgame.helpShift("r7", "Hero", "3", "S3", "12");
        // The arguments ("r7","Hero","3","S3","12") come back as r7|Hero|12|3|S3: the fifth
        // argument is the level, the third the server id and the fourth the server name.
        assertEquals("r7|Hero|12|3|S3", awaitCustomerServiceRole());
        // A role id of "0" gives a page whose five role parameters are all present but empty.
        PlatformGoatgame.helpShift("0", "Hero", "3", "S3", "12");
        assertEquals("||||", awaitCustomerServiceRole());
    }

    @Test
    public void rateStarRunsTheReviewWithoutReply() {
        PlatformGoatgame.rateStar(51);
        // The review is checked by its log line, since rateStar sends nothing back to Lua even
        // though it is given a handle.
        await(() -> ShadowLog.getLogs().stream().anyMatch(l -> "GoogleReview Successful".equals(l.msg)));
        assertEquals(List.of(), newReplies());
    }

    @Test
    public void openStoreOpensTheStorePage() {
        PlatformGoatgame.openStore(61);
        // The store page is the market details URI for the game's own package id.
        assertEquals(Uri.parse("market://details?id=com.game.platform"), awaitStarted().getData());
    }

    @Test
    public void openOtherAppLaunchesItOrOpensItsUrl() {
        // Installs com.other.game with one activity that answers MAIN with LAUNCHER, so the
        // package manager can resolve a launch intent for it.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        shadowOf(game.getPackageManager()).installPackage(other);
        ComponentName main = new ComponentName("com.other.game", "com.other.game.Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(main, launcher);

        PlatformGoatgame.openOtherApp(71, "com.other.game", "https://games.gameservice.example/other");
        assertEquals(main, awaitStarted().getComponent());
        // A package that is not installed opens the given URL instead, which shows up as the
        // started intent's data.
        PlatformGoatgame.openOtherApp(72, "com.missing.game", "https://games.gameservice.example/missing");
        assertEquals(Uri.parse("https://games.gameservice.example/missing"), awaitStarted().getData());
    }

    @Test
    public void getGoatChannelIsThePlatformSetting() {
        assertEquals("google", PlatformGoatgame.getGoatChannel());
    }

    @Test
    public void restartAppSchedulesTheLaunchAndEndsTheProcess() {
        PlatformGoatgame.restartApp();
        // The alarm is read after restartApp returns; its pending intent relaunches AppActivity
        // with REBOOT set to reboot, and the current process is marked killed.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("reboot", launch.getStringExtra("REBOOT"));
        assertEquals(new ComponentName(game, org.cocos2dx.lua.AppActivity.class), launch.getComponent());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Only ksrgl_home is waited for; tests that show ksr_theater_and rely on it arriving together
     * with this one.
     */
    private static void awaitAdPositions() {
        await(() -> AdStorage.getAdPosition("ksrgl_home") != null);
    }

    /**
     * Every show uses the same role fields plus an extra argument ext-<handle>, for example ext-21
     * for handle 21.
     */
    private static void showAd(int handle, String placement) {
        PlatformGoatgame.showAd(handle, placement, "1", "S1", "Hero", "r1", "5", "ext-" + handle);
    }

    private Intent awaitStarted() {
        // Peeking leaves the intent queued while waiting; it is then taken off, so a second call
        // waits for the next started activity.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    /** The role the customer-service page that opens next is given: id|name|level|server id|server name. */
    private static String awaitCustomerServiceRole() {
        // The dialog shown before the call is kept so that an earlier customer-service page is not
        // taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() instanceof WebViewDialog && ShadowDialog.getLatestDialog() != before);
        Uri page = Uri.parse(shadowOf(((WebViewDialog) ShadowDialog.getLatestDialog()).getWebView()).getLastLoadedUrl());
        List<String> role = new ArrayList<>();
        for (String key : new String[]{"roleId", "roleName", "roleLevel", "serverId", "serverName"}) {
            // getQueryParameter gives null for an absent key, and String.join would write that as
            // null, so the empty fields in ||||  mean keys present with empty values.
            role.add(page.getQueryParameter(key));
        }
        return String.join("|", role);
    }
}
