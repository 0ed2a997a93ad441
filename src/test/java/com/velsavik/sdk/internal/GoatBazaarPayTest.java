/*
 * Runs GoatInternal.pay in a host set to the bazaar platform, where each bind to the billing
 * intent is served by one shared BillingServiceStub. startHost wires the stub and the platform
 * value before the base host starts.
 */
package com.velsavik.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import billing.BillingServiceStub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A game built for Cafe Bazaar (GOAT_PLATFORM "bazaar"): GoatInternal.pay buys through Bazaar's billing service. */
public class GoatBazaarPayTest extends GoatTestBase {
    /**
     * Static, so one stub serves every test in the class; startHost resets it to unpaid each time.
     */
    private static BillingServiceStub bazaar;

    @Before
    @Override
    public void startHost() {
        Application app = RuntimeEnvironment.getApplication();
        if (bazaar == null) {
            bazaar = BillingServiceStub.bazaar(app);
        }
        bazaar.setPaid(false);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bazaar.intent, bazaar.component, bazaar);
        meta("GOAT_PLATFORM", "bazaar");
        // Called last, so the binding and the platform value are already in place when the base
        // host starts.
        super.startHost();
    }

    @Test
    public void payDeclinedThenPaid() throws Exception {
        register(newEmail(), "pw");
        Got declined = new Got();
        GoatInternal.instance().pay(activity, item("gem_10"), declined);
        // With the stub unpaid, the callback is answered at once with the store's cancel, and no
        // result has to be fed back.
        assertEquals("fail 1 1:User canceled", declined.get());

        bazaar.setPaid(true);
        Got got = new Got();
        GoatInternal.instance().pay(activity, item("gem_10"), got);
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        Intent bought = bazaar.purchaseResult();
        GoatInternal.instance().onActivityResult(10013, Activity.RESULT_OK, bought);
        assertEquals("ok success", got.get());
        // The purchase's developerPayload is the game service's order id, which is then confirmed
        // as paid there.
        String orderId = new JSONObject(bought.getStringExtra("INAPP_PURCHASE_DATA")).getString("developerPayload");
        assertEquals("paid", service.order(orderId).status);
    }
}
