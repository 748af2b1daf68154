package com.belberio.yeahsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.belberio.yeahsdk.handler.ShareAgencyCallbackHandler;

/** Stand-in for the SDK's share center: shows what is to be shared; Share finishes it, Cancel does not. */
public class ShareAgency {
    private static final ShareAgency INSTANCE = new ShareAgency();
    private ShareAgencyCallbackHandler mHandler;

    public static ShareAgency getInstance() {
        return INSTANCE;
    }

    public void setCallbackHandler(ShareAgencyCallbackHandler handler) {
        mHandler = handler;
    }

    public void showShareCenterDialog(Bitmap image, String title, String description, final String url, final String shareType) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mHandler.userShareSucceed(shareType, which == DialogInterface.BUTTON_POSITIVE, url);
            }
        };
        new AlertDialog.Builder(YeahSDK.sContext).setIcon(new BitmapDrawable(YeahSDK.sContext.getResources(), image))
                .setTitle(title).setMessage(description + "\n" + url)
                .setPositiveButton("Share", listener).setNegativeButton("Cancel", listener).show();
    }
}
