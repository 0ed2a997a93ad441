/*
 * Checks that pay on the web channel opens the recharge page and reports its result. After a
 * visitor login, pay starts RechargeView; the test builds that activity from the started intent
 * and checks that the URL loaded in its WebView carries the user id. It then calls the page's
 * "android" script interface as the page script would, and expects the pay callback to get "ok
 * success" and the page to finish.
 */
package com.velsavik.sdk.internal;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velsavik.sdk.entity.GoatUserEntity;
import com.velsavik.sdk.view.RechargeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game paying on the web (GOAT_PAY_CHANNEL "VelsaVik"): GoatInternal.pay opens the recharge page. */
public class GoatWebRechargeTest extends GoatTestBase {

    @Before
    @Override
    public void startHost() {
        // Set before super.startHost, so init reads this channel.
        meta("GOAT_PAY_CHANNEL", "VelsaVik");
        super.startHost();
    }

    @Test
    public void rechargePageReportsThePayment() throws Exception {
        GoatUserEntity user = visitor();
        Got got = new Got();
        GoatInternal.instance().pay(activity, item("gem_10"), got);
        // Runs the main looper so the work pay posted starts the page.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RechargeView.class.getName(), started.getComponent().getClassName());
        RechargeView page = Robolectric.buildActivity(RechargeView.class, started).setup().get();
        // The WebView is taken as the first child of the page's content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://pay.gameservice.example/api/v1/wpay/index?userId=" + user.getUserId() + "&"));

        // the page's script calls android.rechargeResult("success")
        Object android = shadowOf(web).getJavascriptInterface("android");
        Method result = android.getClass().getMethod("rechargeResult", String.class);
        result.setAccessible(true);
        // Called by reflection because the test only holds the interface object, not its type.
        result.invoke(android, "success");
        // Advances the looper 500 ms so that work posted with a delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("ok success", got.get());
        assertTrue(page.isFinishing());
    }
}
