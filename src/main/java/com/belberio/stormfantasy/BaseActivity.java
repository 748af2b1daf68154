/*
 * Shared base for the game's Cocos2d-x activity. onCreate locks landscape, keeps the screen on,
 * binds LocalService, starts crash reporting and push, hands itself to Sdk, loads the native
 * "game" library and then runs initGame. Sdk and the static helpers rely on mActivity being set in
 * onCreate, so that order matters. Lifecycle events are forwarded to Sdk, and resume and pause
 * broadcast alarm status 1 and 2. Subclasses supply the R class used for update resource lookups.
 */
package com.belberio.stormfantasy;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.belberio.plugin.Sdk;
import com.belberio.stormfantasy.analytics.HockeyWrapper;
import com.belberio.stormfantasy.push.Receivers;
import com.belberio.stormfantasy.update.UpdateEngineActivity;
import com.belberio.stormfantasy.update.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ImagePickerHelper;

public abstract class BaseActivity extends Cocos2dxActivity {

    private SpeechHelper mSpeechHelper = null; // 语音识别

    private Receivers.AlarmReceiver m_receiver;

    protected abstract Class getUpdateResourceClass();

    /**
     * Looks up a resource id by name in the subclass's R class, through Utils.getResourceId.
     */
    public int getUpdateResourceId(String name) {
        return Utils.getResourceId(getUpdateResourceClass(), name);
    }

    /**
     * Most recently created instance, set in onCreate; getApp, sendAlarm and initApplication read
     * it, so they need onCreate to have run.
     */
    private static BaseActivity mActivity = null;


    public static BaseActivity getApp() {
    	return mActivity;
    }

    /**
     * True once bindService succeeds or the service connects; onDestroy unbinds only while it is
     * true.
     */
    boolean m_bound = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("BaseActivity", "onCreate!!!!!");
        super.onCreate(savedInstanceState);
        // Sensor landscape needs API level 9 (Gingerbread), so older devices keep the default
        // orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 绑定服务
        Intent intent = new Intent(this, LocalService.class);
        // 在这里定义了连接状态监控类
        m_serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                m_bound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The binding stays until unbindService.
            }
        };

        // bindService returns false when the service cannot be bound, which leaves m_bound false
        // and skips the later unbind.
        m_bound = bindService(intent, m_serviceConnection, Context.BIND_AUTO_CREATE);
        // mActivity is set before the helpers and Sdk.initSdk run, and initSdk runs before the
        // library load and initGame, so the SDK has its context before the game starts.
        mActivity = this;
        initHelper();
        Sdk.initSdk(mActivity);
        System.loadLibrary("game");
        initGame();
    }

    /**
     * Static, so it holds the connection from the latest onCreate and is shared by all instances.
     */
    private static ServiceConnection m_serviceConnection;
    @Override
    protected void onDestroy() {
        Log.d("BaseActivity", "onDestroy!!!!!"+m_bound);
        super.onDestroy();
        Sdk.onDestroy();
        // Unbinds whatever bindService bound, and clears the flag so a second unbind cannot happen.
        if (m_bound) {
            unbindService(m_serviceConnection);
            m_bound = false;
        }
        destroyHelper();
        // isFinishing is true only when the activity is really closing, not for a configuration
        // change; the process is then ended with System.exit(0).
        if (isFinishing()) {
            try {
                    // 结束进程
                System.exit(0);
            } catch (Throwable ex) {
                Log.e("BaseActivity", "BaseActivity destroy error!");
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.onResume();
        HockeyWrapper.checkForCrashes();
        Log.d("BaseActivity", "onResume!!!!!");
        // Status 1 marks a resume; onPause sends 2.
        sendAlarm(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.onPause();
        Log.d("BaseActivity", "onPause!!!!!");
        sendAlarm(2);
    }

    /**
     * Broadcasts the status under the "alarm_extra" extra to the AlarmReceiver action through
     * mActivity, so an activity must have been created first.
     */
    public static void sendAlarm(int status) {
        Intent intent = new Intent("com.belberio.storm.AlarmReceiver");
        intent.putExtra("alarm_extra", status);
        Log.d("BaseActivity",(mActivity!=null)+"");
        mActivity.sendBroadcast(intent);
    }
    // 初始化崩溃统计和推送
    private void initHelper() {
        HockeyWrapper.init(this);
        PushManager.getInstance().initialize(this.getApplicationContext());
    }

    /**
     * On a background thread, waits for the number of milliseconds in the splash_time string, then
     * starts UpdateEngineActivity with request code 0; a result of 99 from it makes
     * onActivityResult run initGame.
     */
    public void initApplication(){
        Thread splash = new Thread(new Runnable() {
            @Override
            public void run()
            {
                long time = Integer.parseInt(BaseActivity.mActivity.getString(R.string.splash_time));
                try
                {
                    Thread.sleep(time);
                    Intent updateIntent = new Intent(BaseActivity.mActivity, UpdateEngineActivity.class);
                    BaseActivity.mActivity.startActivityForResult(updateIntent, 0);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        });
        splash.start();
    }
    /**
     * Can run more than once, from onCreate and again after a result of 99, so the speech helper
     * is created only when none exists yet.
     */
    public void initGame() {
        Cocos2dxHelper.initNative();
        HockeyWrapper.initNative();
        init();
        // 语音识别
        if (mSpeechHelper == null) {
            mSpeechHelper = new SpeechHelper(this);
        }

    }

    private void destroyHelper() {
        // 声音结束
        mSpeechHelper.destroy();
    }

    @Override
    protected void onActivityResult(final int requestCode,final int resultCode, final Intent data) {
        Log.e("BaseActivity", "BaseActivity onActivityResult"+resultCode);
        // Cancelled results skip the base handler and the 99 check but are still passed to Sdk
        // below.
        if (resultCode != RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == 99) {
                initGame();
            }
        }
        Sdk.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low 16, so
     * 0x20000 is 2.0 and 0x30000 (3.0) also passes.
     */
    private boolean detectOpenGLES20() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        return (info.reqGlEsVersion >= 0x20000);
    }

    /**
     * Passes all arguments straight to ImagePickerHelper.UploadAvatar and returns its string
     * result.
     */
    public static String UploadAvatar(final int selectedFormatIndex, final int quality, final int maxWidth, final int maxHeight, final int byteslimit, final int callbackID) {
        return ImagePickerHelper.UploadAvatar(selectedFormatIndex, quality, maxWidth, maxHeight, byteslimit, callbackID);
    }
}
