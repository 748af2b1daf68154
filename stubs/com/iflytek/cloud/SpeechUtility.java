package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

/** Stand-in for the speech service's set-up: keeps the utility it creates, with its parameters. */
public class SpeechUtility {
    private static SpeechUtility sUtility;
    String params;

    public static SpeechUtility createUtility(Context context, String params) {
        Log.d("SpeechUtility", "createUtility " + params);
        sUtility = new SpeechUtility();
        sUtility.params = params;
        return sUtility;
    }

    public static SpeechUtility getUtility() {
        return sUtility;
    }
}
