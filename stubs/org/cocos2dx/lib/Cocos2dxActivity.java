package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** Stand-in for the Cocos2d-x engine's activity: no GL view or GL thread here. */
public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;

    public static Cocos2dxActivity getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /** The engine's GL view; here a plain empty content view. */
    public void init() {
        setContentView(new View(this));
    }

    /** No GL thread here: the task runs on the UI thread. */
    public void runOnGLThread(Runnable task) {
        // Cocos2d-x instead queues the task on its GL view's render thread.
        runOnUiThread(task);
    }

    public void exitGame() {
        finish();
    }
}
