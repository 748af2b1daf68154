package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the push service's client: no push server here. */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Log.d("PushManager", "initialize " + context.getPackageName());
    }
}
