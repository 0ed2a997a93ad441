/*
 * Stand-in for the Cocos2d-x engine's Lua bridge (the host program, not rebuilt here). The real
 * methods are native and call into the Lua VM; this one records each reply the Java side sends to
 * a Lua function handle or a global Lua function, and prints it.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

    private static final List<String> replies = new ArrayList<>();

    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        return record("#" + luaFunctionId, value);
    }

    public static synchronized int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return record(luaFunctionName, value);
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        return 0;
    }

    private static int record(String target, String value) {
        String reply = target + " <- " + value;
        replies.add(reply);
        System.out.println("[lua] " + reply);
        return 0;
    }

    /** Every reply so far, each "#handle <- value" or "globalFunction <- value", in order. */
    public static synchronized List<String> replies() {
        return new ArrayList<>(replies);
    }
}
