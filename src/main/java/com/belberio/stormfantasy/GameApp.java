/*
 * Initialises the speech utility with the app id from string resources before the application's
 * own startup runs.
 */
package com.belberio.stormfantasy;

import android.app.Application;

import com.iflytek.cloud.SpeechUtility;

public class GameApp extends Application {

    @Override
    public void onCreate() {
        SpeechUtility.createUtility(this, "appid="
                + getString(R.string.speechapp_id)); // 初始化语音
        super.onCreate();
    }
}
