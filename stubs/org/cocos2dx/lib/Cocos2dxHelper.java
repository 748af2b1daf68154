package org.cocos2dx.lib;

import android.util.Log;

/** Stand-in for the Cocos2d-x engine's helper: the engine's native side is not here. */
public class Cocos2dxHelper {
    public static void initNative() {
        Log.d("Cocos2dxHelper", "initNative");
    }
}
