/*
 * Bridges the Lua game scripts to the YeahSDK login, share and payment services. initSdk must run
 * first: it stores the activity in _context, makes the window fullscreen, configures the SDK with
 * the YChannelID meta-data and registers the callback handlers. Requests from Lua (login,
 * UserCenter, share, pay) are posted to the UI thread to open SDK dialogs. SDK results are posted
 * to the GL thread and handed to the single Lua function stored by setCallback, as pipe-separated
 * strings such as "LOGIN|token|memberId", "SHARE|Wechat" or "QUIT_LOGIN".
 */
package com.belberio.plugin;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.WindowManager;

import com.belberio.stormfantasy.R;
import com.belberio.yeahsdk.PayAgency;
import com.belberio.yeahsdk.ShareAgency;
import com.belberio.yeahsdk.UserAgency;
import com.belberio.yeahsdk.YeahSDK;
import com.belberio.yeahsdk.handler.PayAgencyCallbackHandler;
import com.belberio.yeahsdk.handler.ShareAgencyCallbackHandler;
import com.belberio.yeahsdk.handler.ShouldUsePayCenterCallbackHandler;
import com.belberio.yeahsdk.handler.UserAgencyCallbackHandler;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Sdk {
    /**
     * Activity given to initSdk; the dialog, share, pay, meta-data and exit methods all
     * dereference it, so none of them may run before initSdk.
     */
    private static Cocos2dxActivity _context = null;
    /**
     * Lua function handle that stays 0 until setCallback runs; every login, share and switch-user
     * result is sent to this one function.
     */
    private static int _luaCallback = 0;

    public static boolean initSdk(Cocos2dxActivity context) {
        _context = context;

        // 设置全屏
        _context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The channel id comes from manifest meta-data through getApiInfor, which uses _context,
        // so the assignment above has to come first.
        String yChannelId = getApiInfor("YChannelID");
        YeahSDK.setAppInfo(_context, "YOUR_YEAH_APP_ID", "YOUR_YEAH_APP_KEY",
                "yeahandroid", yChannelId);
        YeahSDK.setWechatInfo("YOUR_WECHAT_APP_ID",
                "YOUR_WECHAT_APP_SECRET", false);
        YeahSDK.setWeiboInfo("YOUR_WEIBO_APP_KEY",
                "YOUR_WEIBO_APP_SECRET", false);
        YeahSDK.setYWDisplayValue(true);

        ShareAgency.getInstance().setCallbackHandler(
                new ShareAgencyCallbackHandler() {
                    @Override
                    public void userShareSucceed(final String shareType,
                            final Boolean isFinished, final String result) {
                        YeahSDK.Log("share result: " + shareType + "|"
                                + isFinished + "|" + result, false);
                        // Maps the SDK share type back to the name Lua passed to share():
                        // "wechatFriend" becomes "Wechat", and any other type becomes
                        // "WechatMoments".
                        String plat = "WechatMoments";
                        if (shareType.equals("wechatFriend"))
                            plat = "Wechat";
                        // Only completed shares are reported; an unfinished share is logged but
                        // never reaches Lua.
                        if (isFinished) {
                            // The Runnable can only capture final locals, so the mutable plat is
                            // copied into a final variable.
                            final String platformName = plat;
                            // Lua is driven from the GL thread, so the callback is posted there
                            // instead of being called on the SDK's thread.
                            _context.runOnGLThread(new Runnable() {
                                public void run() {
                                    Cocos2dxLuaJavaBridge
                                            .callLuaFunctionWithString(
                                                    _luaCallback, "SHARE|"
                                                            + platformName);
                                }
                            });
                        }
                    }
                });

        UserAgency.getInstance().setCallbackHandler(
                new UserAgencyCallbackHandler() {
                    public void userLoginSucceed(final int userId,
                            final String memberId, final String memberToken,
                            final int memberState) {
                        _context.runOnGLThread(new Runnable() {
                            public void run() {
                                // The token comes before the member id, e.g. token abc and member
                                // 42 arrive as "LOGIN|abc|42".
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                        _luaCallback, "LOGIN|" + memberToken
                                                + "|" + memberId);
                            }
                        });
                    }

                    // Tells Lua the current login has ended, then answers true to the SDK.
                    public boolean shouldSwitchUser() {
                        _context.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                                        _luaCallback, "QUIT_LOGIN");
                            }
                        });
                        return true;
                    }
                });

        PayAgency.getInstance().setCallbackHandler(
                new PayAgencyCallbackHandler() {
                    @Override
                    public void transcationFinished(boolean succeed) {
                    }
                });

        return true;
    }

    /**
     * Reads a value from the application's manifest meta-data and calls toString on it, so numeric
     * entries come back as text; returns null if the package lookup throws NameNotFoundException.
     */
    public static String getApiInfor(String key) {
        String value = null;
        try {
            ApplicationInfo info = _context.getPackageManager()
                    .getApplicationInfo(_context.getPackageName(),
                            PackageManager.GET_META_DATA);
            value = info.metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Pipe-separated list of the features this bridge offers Lua.
     */
    public static String getSupportList() {
        return "login|pay|UserCenter|share";
    }

    public static void share(final String type, final String title,
            final String des, final String url, final String wxurl,
            String image_url) {
        _context.runOnUiThread(new Runnable() {
            public void run() {
                // Lua's "Wechat" opens the friend share and any other type opens the moments
                // share; the share callback maps these back, so a "Wechat" share reports
                // "SHARE|Wechat" and others "SHARE|WechatMoments".
                String plat = "wechatZone";
                if (type.equals("Wechat"))
                    plat = "wechatFriend";
                // The picture is decoded from the bundled share_icon drawable on each call.
                Bitmap image = BitmapFactory.decodeResource(
                        _context.getResources(), R.drawable.share_icon);
                ShareAgency.getInstance().showShareCenterDialog(image, title,
                        des, url, plat);
            }
        });
    }

    public static void loadLibrary() {
    }

    /**
     * Replaces any earlier handler; all later SDK results go to this one.
     */
    public static void setCallback(int handler) {
        _luaCallback = handler;
    }

    /**
     * Dialogs must be shown from the UI thread, while calls from the game may come from the GL
     * thread, so each dialog request is posted with runOnUiThread.
     */
    public static void login() {
        _context.runOnUiThread(new Runnable() {
            public void run() {
                UserAgency.getInstance().showUserCenterDialog();
            }
        });
    }

    public static void UserCenter() {
        _context.runOnUiThread(new Runnable() {
            public void run() {
                UserAgency.getInstance().showUserDetailDialog();
            }
        });
    }

    public static void logout() {
        _context.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public static void showToolBar() {
        _context.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public static void enterPlatform() {
        _context.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public static void submitLoginGameRole(String roleId, String roleName,
            int roleLevel, String zoneId, String zoneName, int type,
            String balance) {
    }

    /**
     * The pay center opens once shouldUsePayCenter answers, whatever value userOrNot carries.
     * Arguments are reordered for the SDK, id is sent as text, and the amount is coins times 100,
     * so coins 6 and id 3 pass "3" and 600.
     */
    public static void pay(final int coins, final int id, final String name,
            final int count, final String zoneID, final String UIN,
            final String roleID, final String roleName, final String order) {
        _context.runOnUiThread(new Runnable() {
            public void run() {
                PayAgency.getInstance().shouldUsePayCenter(
                        new ShouldUsePayCenterCallbackHandler() {
                            public void callback(boolean userOrNot) {
                                PayAgency.getInstance().showPayCenterDialog(
                                        UIN, zoneID, roleName, roleID, "钻石",
                                        "" + id, order, coins * 100);
                            }
                        });
            }
        });
    }

    public static void exitGame() {
        _context.exitGame();
    }

    public static void onResume() {
    }

    public static void onPause() {

    }

    public static void onDestroy() {

    }

    public static void onStart() {

    }

    public static void onStop() {

    }

    /**
     * Hands each activity result to YeahSDK; BaseActivity calls this even for cancelled results.
     */
    public static void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        YeahSDK.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(final Intent intent) {

    }
}
