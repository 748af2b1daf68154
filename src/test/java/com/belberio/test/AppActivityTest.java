/*
 * Robolectric tests that start the launcher activity and check what it did through the log lines
 * the stubs write, through shadows of dialogs, alarms, notifications and service bindings, and
 * through the update screen's result codes. Each test starts the game with start, which runs the
 * whole start-up and drains the main looper. Helpers then press the latest dialog's button, read
 * the last string sent to Lua, or poll until worker threads finish. The update test serves the
 * files from a local HTTP server on port 8765, so the update_url setting has to point there.
 */
package com.belberio.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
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
import com.belberio.stormfantasy.AppActivity;
import com.belberio.stormfantasy.BaseActivity;
import com.belberio.stormfantasy.R;
import com.belberio.stormfantasy.update.UpdateEngineActivity;
import com.belberio.stormfantasy.update.Utils;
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
import org.robolectric.shadows.ShadowSystem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /** Starts the launcher activity that the manifest names, as Android does. */
    @SuppressWarnings("unchecked")
    static ActivityController<AppActivity> start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry, so the test runs whatever activity
        // is declared there; the cast is unchecked.
        Class<AppActivity> type = (Class<AppActivity>) Class.forName(launch.getComponent().getClassName());
        // setup() creates, starts, resumes and shows the activity in one step.
        ActivityController<AppActivity> game = Robolectric.buildActivity(type, launch).setup();
        // Drains the work posted during start-up, such as the crash dialog, before the caller
        // looks.
        idle();
        return game;
    }

    static void idle() {
        // Runs every task now due on the main looper, which is how posted UI work and broadcasts
        // get delivered here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts every matching message logged so far, so a later check like 2 initNative lines
     * includes the one written during start.
     */
    static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(text))
                count++;
        return count;
    }

    /** What the Lua function got last. */
    static String lua() {
        // The bridge stub logs "id <- value", so the last item is the last callback, for example
        // "3 <- QUIT_LOGIN", and null means nothing was sent.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge");
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }

    static void click(int button) {
        // performClick runs the button's listener, and idle then lets whatever it posted take
        // effect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void startsTheGame() throws Exception {
        AppActivity game = start().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Masking with the two flags checks that both are set and ignores any other window flags.
        assertEquals(flags, game.getWindow().getAttributes().flags & flags);
        // The SDK stub logs "channel 1001" in setAppInfo, so one match means it was set up once
        // with that channel.
        assertEquals(1, logged("YeahSDK", "channel 1001"));
        assertEquals(1, shadowOf(game.getApplication()).getBoundServiceConnections().size());
        // The recognizer stub logs this only when SpeechUtility already exists, so the check also
        // proves the order of set-up and its params.
        assertEquals(1, logged("SpeechRecognizer", "created with appid=stormfantasy"));
    }

    @Test
    public void offersACrashSavedEarlierOnResume() throws Exception {
        // A file ending in .stacktrace in the files folder counts as a saved crash, so resuming
        // offers to send it.
        File crash = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.stacktrace");
        Files.write(crash.toPath(), "java.lang.RuntimeException: boom".getBytes());
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Send Report", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void loginAnswersTheLatestCallback() throws Exception {
        start();
        // Only the id registered last (8, not 7) should get the login answer.
        Sdk.setCallback(7);
        Sdk.setCallback(8);
        Sdk.login();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("alice");
        click(AlertDialog.BUTTON_POSITIVE);
        // The token is a random UUID, 36 characters of hex digits and dashes, so only its shape is
        // checked; passing lua() as the message shows the actual value if the check fails.
        assertTrue(lua(), lua().matches("8 <- LOGIN\\|[-0-9a-f]{36}\\|alice"));
    }

    @Test
    public void userCenterSwitchSendsQuitLogin() throws Exception {
        start();
        Sdk.setCallback(3);
        Sdk.UserCenter();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("3 <- QUIT_LOGIN", lua());
    }

    /**
     * Opens the share dialog, presses the given button and returns what Lua got last.
     */
    static String share(String type, int button) {
        Sdk.share(type, "Storm", "Play with me", "http://game", "", "");
        click(button);
        return lua();
    }

    @Test
    public void shareReportsOnlyFinishedSharesByPlatform() throws Exception {
        start();
        Sdk.setCallback(3);
        assertEquals("3 <- SHARE|Wechat", share("Wechat", AlertDialog.BUTTON_POSITIVE));
        // The type "Moments" must come back as WechatMoments, so the game maps types to platform
        // names before the callback.
        assertEquals("3 <- SHARE|WechatMoments", share("Moments", AlertDialog.BUTTON_POSITIVE));
        // Cancel must send nothing, which keeps the SHARE count at 2.
        share("Wechat", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, logged("Cocos2dxLuaJavaBridge", "SHARE"));
    }

    @Test
    public void payShowsThePayCenter() throws Exception {
        start();
        Sdk.pay(6, 101, "gems", 1, "z1", "u1", "r1", "Hero", "order9");
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The dialog must show 600 for the passed numbers and the name 钻石 for product 101, not the
        // passed "gems".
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

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), and idles each time so UI work posted by
     * worker threads runs. On timeout it returns quietly and leaves the asserts that follow to
     * fail.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static IntentForResult initApplication(AppActivity game) throws Exception {
        game.initApplication();
        // The update screen may be started after a delay, so the test waits until it appears.
        waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        return shadowOf(game).getNextStartedActivityForResult();
    }

    static Activity update(Intent intent) throws Exception {
        // Robolectric does not launch started activities itself, so the screen is built from the
        // captured intent.
        Activity screen = Robolectric.buildActivity(UpdateEngineActivity.class, intent).setup().get();
        waitFor(screen::isFinishing);
        return screen;
    }

    @Test
    public void updateScreenUnpacksANewVersionAndReruns() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("src/main.lua"));
        out.write("print(2)".getBytes());
        out.close();
        // The server answers "/version" with "2\n" and any other path with the zip, so the first
        // check finds new version 2.
        byte[][] files = {"2\n".getBytes(), zip.toByteArray()};
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            byte[] body = files[exchange.getRequestURI().getPath().equals("/version") ? 0 : 1];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            AppActivity game = start().get();
            IntentForResult opened = initApplication(game);
            assertEquals(0, opened.requestCode);
            // 99 means the zip was unpacked.
            assertEquals(99, shadowOf(update(opened.intent)).getResultCode());
            assertEquals("print(2)", new String(Files.readAllBytes(new File(game.getFilesDir(), "src/main.lua").toPath())));
            // Handing back 99 runs the engine's native set-up again, which gives the second
            // initNative line; the first came from start.
            shadowOf(game).receiveResult(opened.intent, 99, null);
            assertEquals(2, logged("Cocos2dxHelper", "initNative"));
            // Version 2 is now saved, so a second run unpacks nothing and returns RESULT_OK.
            assertEquals(Activity.RESULT_OK, shadowOf(update(opened.intent)).getResultCode());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void updateFailureShowsAndCancelledResultSkipsTheEngine() throws Exception {
        AppActivity game = start().get();
        IntentForResult opened = initApplication(game);
        // No server runs in this test, so the version fetch fails and the screen stays open with
        // the failure text.
        Activity screen = Robolectric.buildActivity(UpdateEngineActivity.class, opened.intent).setup().get();
        TextView status = screen.findViewById(R.id.update_status);
        String failed = game.getString(R.string.update_failed);
        waitFor(() -> status.getText().toString().equals(failed));
        assertEquals(failed, status.getText().toString());
        // A cancelled result must skip the engine set-up, leaving initNative at 1. It is passed on
        // to the SDK as request 0 with result 0.
        shadowOf(game).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, logged("Cocos2dxHelper", "initNative"));
        assertEquals(1, logged("YeahSDK", "onActivityResult 0 0"));
        assertEquals(R.layout.update, Utils.getResourceId(R.class, "layout.update"));
        // A field that does not exist gives 0 rather than an exception.
        assertEquals(0, Utils.getResourceId(R.class, "layout.none"));
    }

    @Test
    public void alarmIsSetOnPauseCancelledOnResumeAndNotifies() throws Exception {
        ActivityController<AppActivity> game = start();
        Context app = game.get();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        game.pause();
        idle();
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The shadow clock does not move by itself, so the trigger time equals now plus one day
        // exactly.
        assertEquals(ShadowSystem.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm.triggerAtTime);
        game.resume();
        idle();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        // cancel removed only the alarm, not its PendingIntent, so sending it still delivers the
        // extra-less broadcast that posts the reminder.
        alarm.operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(AppActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void destroyUnbindsOnceAndOnlyAFinishingGameEndsTheProcess() throws Exception {
        int[] exit = {-1};
        // Records the status of System.exit and throws instead of ending the process;
        // checkPermission allows everything else.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException();
            }
        });
        try {
            ActivityController<AppActivity> game = start();
            game.pause().stop().destroy();
            assertEquals(1, shadowOf(game.get().getApplication()).getUnboundServiceConnections().size());
            assertEquals(1, logged("SpeechRecognizer", "destroyed"));
            // Destroying a game that is not finishing unbinds once and releases the recognizer,
            // but never calls exit.
            assertEquals(-1, exit[0]);
            game = start();
            // exitGame makes this second game finishing, so its destroy must exit with status 0.
            Sdk.exitGame();
            game.pause().stop().destroy();
        } finally {
            // Cleared even when an assert fails, so later tests run without the recording manager.
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
    }

    @Test
    public void uploadAvatarOpensTheImagePicker() throws Exception {
        AppActivity game = start().get();
        // UploadAvatar returns "" at once; the picked image arrives later through the activity
        // result.
        assertEquals("", BaseActivity.UploadAvatar(0, 80, 128, 128, 65536, 7));
        Intent picker = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
    }
}
