package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

/** Stand-in for the speech service's set-up: keeps the utility it creates, with its parameters. */
public class SpeechUtility {
    private static SpeechUtility sUtility;
    final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        Log.d("SpeechUtility", "createUtility " + params);
        sUtility = new SpeechUtility(params);
        return sUtility;
    }

    public static SpeechUtility getUtility() {
        return sUtility;
    }
}
