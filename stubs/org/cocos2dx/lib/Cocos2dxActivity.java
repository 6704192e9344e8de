// Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib is not served). It puts the
// engine view into the content and runs GL-thread work on the main looper; no engine runs here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {
    public int iPackageVersion;

    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /** The main looper stands in for the GL thread. */
    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }
}
