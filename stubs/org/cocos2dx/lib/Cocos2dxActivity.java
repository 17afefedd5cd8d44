// Stand-in for the Cocos2d-x engine's activity: no engine or GL view runs here, so runOnGLThread
// hands each runnable to a plain thread that plays the GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    private static Handler glHandler = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        if (glHandler == null) {
            HandlerThread glThread = new HandlerThread("GLThread");
            glThread.start();
            glHandler = new Handler(glThread.getLooper());
        }
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
