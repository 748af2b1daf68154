package com.belberio.yeahsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.belberio.yeahsdk.handler.UserAgencyCallbackHandler;

import java.util.UUID;

/** Stand-in for the SDK's user center: an account name is asked, a fresh token made for each login. */
public class UserAgency {
    private static final UserAgency INSTANCE = new UserAgency();
    private UserAgencyCallbackHandler mHandler;
    private String mMember;

    public static UserAgency getInstance() {
        return INSTANCE;
    }

    public void setCallbackHandler(UserAgencyCallbackHandler handler) {
        mHandler = handler;
    }

    public void showUserCenterDialog() {
        final EditText name = new EditText(YeahSDK.sContext);
        new AlertDialog.Builder(YeahSDK.sContext).setTitle("User center").setView(name)
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mMember = name.getText().toString();
                        mHandler.userLoginSucceed(mMember.hashCode(), mMember, UUID.randomUUID().toString(), 1);
                    }
                }).show();
    }

    public void showUserDetailDialog() {
        new AlertDialog.Builder(YeahSDK.sContext).setTitle("User")
                .setMessage(mMember == null ? "Not signed in" : "Signed in as " + mMember)
                .setPositiveButton("Switch account", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mHandler.shouldSwitchUser()) {
                            mMember = null;
                            showUserCenterDialog();
                        }
                    }
                }).show();
    }
}
