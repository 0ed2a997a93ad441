package bridge;

import com.game.platform.PlatformGoatgame;

import org.junit.Test;

import java.util.List;

import support.BridgeTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * onResume and the shop-list push before and after doIdfaInfo. Its own class: the bridge keeps
 * "Lua asked doIdfaInfo" for the whole run of the game.
 */
public class BridgeResumeTest extends BridgeTestBase {
    private static final String GEMS = "goat.ksrgl.1usd";

    @Test
    public void luaHearsResumesAndTheShopListOnlyAfterDoIdfaInfo() {
        billing.addOwned(GEMS, null);
        PlatformGoatgame.onResume();
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(List.of(), newReplies());

        PlatformGoatgame.doIdfaInfo(1, "en");
        assertTrue(nextReply().startsWith("#1 <- "));
        assertEquals("setGppShopList <- " + GEMS, nextReply());

        PlatformGoatgame.onResume();
        assertEquals("javaCallLua <- onResume", nextReply());
        assertEquals("setGppShopList <- " + GEMS, nextReply());
    }
}
