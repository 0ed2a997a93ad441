/*
 * Stand-in for the game's own Cocos2d-x activity (the host program, not rebuilt here). It starts
 * the SDK through the bridge as the game does and forwards the lifecycle and activity results.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.game.platform.PlatformGoatgame;
import com.velsavik.sdk.internal.GoatInternal;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Activity {

    /** The recall ("zhaohui") tag the game reports to Lua; none in this stand-in. */
    public static String zhaohui = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Cocos2dxGLSurfaceView();
        PlatformGoatgame.initApplication(getApplication());
        PlatformGoatgame.initPlatform(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformGoatgame.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformGoatgame.onPause();
    }

    @Override
    protected void onDestroy() {
        PlatformGoatgame.onDestroy();
        GoatInternal.instance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoatInternal.instance().onActivityResult(requestCode, resultCode, data);
    }
}
