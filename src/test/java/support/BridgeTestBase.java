package support;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * The game as it runs: the Cocos2d-x activity started, which starts the SDK through the bridge.
 * Lua's side is the bridge stand-in's record of replies.
 */
public abstract class BridgeTestBase extends SdkTestBase {
    protected AppActivity game;
    private int seen;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        seen = Cocos2dxLuaJavaBridge.replies().size();
    }

    /** The next reply Lua receives, as "#handle <- value" or "globalFunction <- value". */
    protected String nextReply() {
        await(() -> Cocos2dxLuaJavaBridge.replies().size() > seen);
        return Cocos2dxLuaJavaBridge.replies().get(seen++);
    }

    /** The replies Lua has received since the last one a test took. */
    protected List<String> newReplies() {
        List<String> all = Cocos2dxLuaJavaBridge.replies();
        List<String> fresh = all.subList(seen, all.size());
        seen = all.size();
        return fresh;
    }
}
