package com.velsavik.sdk.internal;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A fresh game process: its one GoatInternal.init makes the billing helper, so the first pay reaches the store. */
public class GoatFirstPayTest extends GoatTestBase {

    @Test
    public void firstPayOfTheProcessReachesTheStore() {
        visitor();
        Got got = new Got();
        GoatInternal.instance().pay(activity, item("gem_10"), got);
        assertEquals("fail 1 user cancelled", got.get());
    }
}
