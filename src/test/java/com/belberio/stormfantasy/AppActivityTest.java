package com.belberio.stormfantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belberio.plugin.Sdk;
import com.belberio.stormfantasy.update.UpdateEngineActivity;
import com.belberio.stormfantasy.update.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /** Starts the launcher activity that the manifest names, as Android does. */
    @SuppressWarnings("unchecked")
    static ActivityController<AppActivity> start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<AppActivity> type = (Class<AppActivity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<AppActivity> game = Robolectric.buildActivity(type, launch).setup();
        idle();
        return game;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(text))
                count++;
        return count;
    }

    /** What the Lua function got last. */
    static String lua() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge");
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }

    static AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void startsTheGame() throws Exception {
        AppActivity game = start().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertEquals(flags, game.getWindow().getAttributes().flags & flags);
        assertEquals(1, logged("YeahSDK", "channel 1001"));
        assertEquals(1, shadowOf(game.getApplication()).getBoundServiceConnections().size());
        assertEquals(1, logged("SpeechRecognizer", "created with appid=stormfantasy"));
    }

    @Test
    public void offersACrashSavedEarlierOnResume() throws Exception {
        FileWriter crash = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.stacktrace"));
        crash.write("Package: com.belberio.stormfantasy\n\njava.lang.RuntimeException: boom\n");
        crash.close();
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Send Report", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void loginAnswersTheLatestCallback() throws Exception {
        start();
        Sdk.setCallback(7);
        Sdk.setCallback(8);
        Sdk.login();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("alice");
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(lua(), lua().matches("8 <- LOGIN\\|[-0-9a-f]{36}\\|alice"));
    }

    @Test
    public void userCenterSwitchSendsQuitLogin() throws Exception {
        start();
        Sdk.UserCenter();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("0 <- QUIT_LOGIN", lua());
    }

    @Test
    public void shareReportsOnlyFinishedSharesByPlatform() throws Exception {
        start();
        Sdk.share("Wechat", "Storm", "Play with me", "http://game", "", "");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("0 <- SHARE|Wechat", lua());
        Sdk.share("Moments", "Storm", "Play with me", "http://game", "", "");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("0 <- SHARE|WechatMoments", lua());
        Sdk.share("Wechat", "Storm", "Play with me", "http://game", "", "");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, logged("Cocos2dxLuaJavaBridge", "SHARE"));
    }

    @Test
    public void payShowsThePayCenter() throws Exception {
        start();
        Sdk.pay(6, 101, "gems", 1, "z1", "u1", "r1", "Hero", "order9");
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("钻石 (101)\norder order9\nHero (r1) uin u1 zone z1\namount 600", shown);
    }

    @Test
    public void supportListMetaDataAndExit() throws Exception {
        AppActivity game = start().get();
        assertEquals("login|pay|UserCenter|share", Sdk.getSupportList());
        assertEquals("1001", Sdk.getApiInfor("YChannelID"));
        Sdk.exitGame();
        assertTrue(game.isFinishing());
    }
}
