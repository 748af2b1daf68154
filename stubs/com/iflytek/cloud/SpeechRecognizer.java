package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

/** Stand-in for the speech service's recognizer: created only once SpeechUtility exists. */
public class SpeechRecognizer {
    public static SpeechRecognizer createRecognizer(Context context) {
        SpeechUtility utility = SpeechUtility.getUtility();
        if (utility == null)
            return null;
        Log.d("SpeechRecognizer", "created with " + utility.params);
        return new SpeechRecognizer();
    }

    public boolean destroy() {
        Log.d("SpeechRecognizer", "destroyed");
        return true;
    }
}
