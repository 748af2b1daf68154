package com.belberio.yeahsdk;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the maker's sign-in, share and billing SDK: no SDK server here; its dialogs are plain AlertDialogs. */
public class YeahSDK {
    static Context sContext;

    public static void setAppInfo(Context context, String appId, String appKey, String platform, String channelId) {
        sContext = context;
        Log("setAppInfo " + appId + " " + platform + " channel " + channelId, false);
    }

    public static void setWechatInfo(String appId, String appSecret, boolean debug) {
    }

    public static void setWeiboInfo(String appKey, String appSecret, boolean debug) {
    }

    public static void setYWDisplayValue(boolean display) {
    }

    public static void Log(String message, boolean error) {
        android.util.Log.println(error ? android.util.Log.ERROR : android.util.Log.DEBUG, "YeahSDK", message);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log("onActivityResult " + requestCode + " " + resultCode, false);
    }
}
