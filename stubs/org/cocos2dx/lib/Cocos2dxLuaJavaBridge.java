package org.cocos2dx.lib;

import android.util.Log;

/** Stand-in for the Cocos2d-x engine's Lua bridge: logs what the Lua function would get. */
public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        // Cocos2d-x instead runs the Lua function with the string through native code.
        Log.d("Cocos2dxLuaJavaBridge", luaFunctionId + " <- " + value);
        return 0;
    }
}
