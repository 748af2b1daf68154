package com.belberio.stormfantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Starts the launcher activity that the manifest names, as Android does. */
    @SuppressWarnings("unchecked")
    static ActivityController<AppActivity> start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<AppActivity> type = (Class<AppActivity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<AppActivity> game = Robolectric.buildActivity(type, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(text))
                count++;
        return count;
    }

    @Test
    public void startsTheGame() throws Exception {
        AppActivity game = start().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        int flags = game.getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                flags & (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertEquals(1, logged("YeahSDK", "channel 1001"));
        assertEquals(1, shadowOf(game.getApplication()).getBoundServiceConnections().size());
        assertEquals(1, logged("SpeechRecognizer", "created with appid=stormfantasy"));
    }

    @Test
    public void offersACrashSavedEarlierOnResume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileWriter crash = new FileWriter(new File(app.getFilesDir(), "earlier.stacktrace"));
        crash.write("Package: com.belberio.stormfantasy\n\njava.lang.RuntimeException: boom\n");
        crash.close();
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Send Report", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
