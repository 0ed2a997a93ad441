/*
 * Stand-in for the Cocos2d-x engine's GL surface view (the host program, not rebuilt here). The
 * real view runs queued events on the GL thread, where Lua lives; this one has no GL thread and
 * runs each event at once.
 */
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView {

    private static Cocos2dxGLSurfaceView instance;

    public Cocos2dxGLSurfaceView() {
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    public void queueEvent(Runnable event) {
        event.run();
    }
}
