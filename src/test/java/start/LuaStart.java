package start;

import android.app.Activity;
import android.os.Looper;

import com.game.platform.PlatformGoatgame;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import support.BridgeTestBase;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README, "Start"; run by ./start.sh, left out of `mvn test`): the game's
 * AppActivity runs under Robolectric on the tests' device (game-service and billing stand-ins),
 * then makes the Lua calls of the system property lua.calls, separated by ";", each a
 * PlatformGoatgame function and its arguments ("likeEmailLogin 2 me@example.com secret"). After
 * each call the SDK answers; the Lua bridge stand-in prints every reply Lua receives.
 */
public class LuaStart extends BridgeTestBase {
    /** The SDK has answered when Lua has heard nothing for this long. */
    private static final long QUIET_MILLIS = 1500;

    @Test
    public void run() throws Exception {
        answer();
        for (String call : System.getProperty("lua.calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("[game] " + String.join(" ", words));
            Object value = call(words);
            if (value != null) {
                System.out.println("[lua] " + words[0] + " returns " + value);
            }
            answer();
        }
    }

    /** Calls the bridge's static function of that name, ints and strings as its parameters want. */
    private static Object call(String[] words) throws Exception {
        for (Method m : PlatformGoatgame.class.getMethods()) {
            if (m.getName().equals(words[0]) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == words.length - 1) {
                Object[] args = new Object[words.length - 1];
                for (int i = 0; i < args.length; i++) {
                    args[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.valueOf(words[i + 1]) : words[i + 1];
                }
                return m.invoke(null, args);
            }
        }
        throw new IllegalArgumentException("PlatformGoatgame has no " + words[0] + " with " + (words.length - 1) + " arguments");
    }

    /**
     * Runs the main looper until Lua has heard nothing for a while. A screen the game opens for a
     * result runs as on a device and its result goes back to the game.
     */
    private void answer() throws Exception {
        int heard = Cocos2dxLuaJavaBridge.replies().size();
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < QUIET_MILLIS) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
            if (opened != null) {
                System.out.println("[screen] " + opened.intent);
                if (opened.requestCode >= 0 && opened.intent.getComponent() != null) {
                    Class<? extends Activity> screen = Class.forName(opened.intent.getComponent().getClassName()).asSubclass(Activity.class);
                    ShadowActivity result = shadowOf(Robolectric.buildActivity(screen, opened.intent).setup().get());
                    shadowOf(game).receiveResult(opened.intent, result.getResultCode(), result.getResultIntent());
                }
            }
            if (Cocos2dxLuaJavaBridge.replies().size() != heard || opened != null) {
                heard = Cocos2dxLuaJavaBridge.replies().size();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
    }
}
