package start;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.platform.PlatformGoatgame;
import com.velsavik.sdk.view.LoadingDialog;
import com.velsavik.sdk.view.ToastDialog;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import support.BridgeTestBase;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README, "Start"; run by ./start.sh, left out of `mvn test`): the game's
 * AppActivity runs under Robolectric on the tests' device (game-service and billing stand-ins),
 * then makes the Lua calls of the system property lua.calls, separated by ";", each a
 * PlatformGoatgame function and its arguments ("likeEmailLogin 2 me@example.com secret"), or the
 * player's "tap <view id name or text>" and "type <view id name> <text>" on the top screen; an
 * argument "code:<e-mail>" is the last code mailed to that address. After each call the SDK
 * answers; the Lua bridge stand-in prints every reply Lua receives, and each screen that opens is
 * printed with its texts.
 */
public class LuaStart extends BridgeTestBase {
    /** The SDK has answered when Lua has heard nothing for this long. */
    private static final long QUIET_MILLIS = 1500;
    /** The screens the game opened that still run, the last on top, and how each was asked for. */
    private final List<Activity> screens = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
    private final Set<Object> printed = new HashSet<>();
    private long clock = System.currentTimeMillis();

    @Test
    public void run() throws Exception {
        answer();
        for (String call : System.getProperty("lua.calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            for (int i = 1; i < words.length; i++) {
                words[i] = words[i].startsWith("code:") ? mailedCode(words[i].substring(5)) : words[i];
            }
            String said = String.join(" ", words);
            System.out.println((words[0].matches("tap|type") ? "[player] " : "[game] ") + said);
            if (words[0].equals("tap")) {
                View view = on(said.substring(4));
                while (!view.isClickable()) {
                    view = (View) view.getParent();
                }
                view.performClick();
            } else if (words[0].equals("type")) {
                ((TextView) on(words[1])).setText(String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
            } else {
                Object value = call(words);
                if (value != null) {
                    System.out.println("[lua] " + words[0] + " returns " + value);
                }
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

    /** The code in the last mail the game-service stand-in sent to that address. */
    private static String mailedCode(String email) {
        String code = null;
        for (String mail : service.outbox()) {
            code = mail.startsWith(email + "|") ? mail.substring(email.length() + 1) : code;
        }
        return code;
    }

    /**
     * The view of that id name or text on the top screen: the top showing dialog other than the
     * loading and toast dialogs, else the top screen the game opened.
     */
    private View on(String name) {
        View top = screens.isEmpty() ? game.getWindow().getDecorView() : screens.get(screens.size() - 1).getWindow().getDecorView();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof LoadingDialog || shown.get(i) instanceof ToastDialog)) {
                top = shown.get(i).getWindow().getDecorView();
                break;
            }
        }
        int id = top.getResources().getIdentifier(name, "id", top.getContext().getPackageName());
        return views(top, new ArrayList<>()).stream().filter(v -> id != 0 && v.getId() == id || name.equals(String.valueOf(text(v))))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no view " + name + " on the top screen"));
    }

    /** The shown views under this one, in order, added to into. */
    private static List<View> views(View view, List<View> into) {
        if (view.isShown()) {
            into.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** What a view shows: its text (an empty field's hint) or its description. */
    private static CharSequence text(View view) {
        return !(view instanceof TextView) ? view.getContentDescription()
                : ((TextView) view).length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
    }

    /** Prints a screen or dialog, with its texts, the first time it shows. */
    private void print(Object screen, View root) {
        if (printed.add(screen)) {
            String texts = views(root, new ArrayList<>()).stream().map(LuaStart::text).filter(t -> t != null && t.length() > 0)
                    .map(String::valueOf).collect(Collectors.joining(" | "));
            System.out.println("[screen] " + screen.getClass().getSimpleName() + (texts.isEmpty() ? "" : ": " + texts));
        }
    }

    /**
     * Runs the main looper, its clock following the real time, until Lua has heard nothing for a
     * while. A screen the game opens runs as on a device until it finishes; then its result goes
     * back to the game.
     */
    private void answer() throws Exception {
        int heard = Cocos2dxLuaJavaBridge.replies().size();
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < QUIET_MILLIS) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
            ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
            if (opened != null && opened.intent.getComponent() == null) {
                System.out.println("[screen] " + opened.intent);
            } else if (opened != null) {
                Class<? extends Activity> screen = Class.forName(opened.intent.getComponent().getClassName()).asSubclass(Activity.class);
                screens.add(Robolectric.buildActivity(screen, opened.intent).setup().get());
                requests.add(opened);
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && !(dialog instanceof LoadingDialog)) {
                    print(dialog, dialog.getWindow().getDecorView());
                }
            }
            for (int i = screens.size() - 1; i >= 0; i--) {
                print(screens.get(i), screens.get(i).getWindow().getDecorView());
                if (screens.get(i).isFinishing()) {
                    ShadowActivity.IntentForResult request = requests.remove(i);
                    ShadowActivity result = shadowOf(screens.remove(i));
                    if (request.requestCode >= 0) {
                        shadowOf(game).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
                    }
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
