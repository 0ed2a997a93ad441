package bridge;

import com.game.platform.PlatformGoatgame;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;

import support.BridgeTestBase;

import static org.junit.Assert.assertTrue;

/**
 * Lua may ask for the login before the game activity has started the SDK: the login waits for
 * UnionSDK.initSDK's success and is answered then. (A class of its own: the first login of the
 * game process.)
 */
public class LoginBeforeInitTest extends BridgeTestBase {

    @Before
    @Override
    public void startGame() {
        PlatformGoatgame.login(5);
        assertTrue(Cocos2dxLuaJavaBridge.replies().isEmpty());
        super.startGame();
    }

    @Test
    public void loginBeforeInitIsAnsweredOnceInitSucceeds() {
        await(() -> !Cocos2dxLuaJavaBridge.replies().isEmpty());
        String reply = Cocos2dxLuaJavaBridge.replies().get(0);
        assertTrue(reply, reply.matches("#5 <- success\\|(\\d+)\\|[0-9a-f]{32}\\|\\1\\|Player\\1\\|false(\\|null){6}"));
    }
}
