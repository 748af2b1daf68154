/*
 * Sets up crash reporting with the server address and app id from string resources, and keeps the
 * activity in a static field. init must run before the other two calls, since both read that field
 * and would otherwise get null.
 */
package com.belberio.stormfantasy.analytics;

import android.app.Activity;

import com.belberio.stormfantasy.R;

import net.hockeyapp.android.CrashManager;

/** Crash reporting on HockeySDK, sent to the crash server of the setting hockeyapp_url. */
public class HockeyWrapper {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
        CrashManager.initialize(activity, activity.getString(R.string.hockeyapp_url),
                activity.getString(R.string.hockeyapp_id), null);
    }

    /** Offers the crashes saved earlier and sends them. */
    public static void checkForCrashes() {
        CrashManager.execute(sActivity, null);
    }

    /** Hands the folder where the SDK looks for crashes to the native crash handler. */
    public static void initNative() {
        setUpBreakpad(sActivity.getFilesDir().getAbsolutePath());
    }

    /**
     * The body is in a native library, which must already be loaded when initNative runs, or the
     * call throws UnsatisfiedLinkError.
     */
    private static native void setUpBreakpad(String filesPath);
}
