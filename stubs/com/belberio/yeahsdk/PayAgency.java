package com.belberio.yeahsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belberio.yeahsdk.handler.PayAgencyCallbackHandler;
import com.belberio.yeahsdk.handler.ShouldUsePayCenterCallbackHandler;

/** Billing stand-in: shows what is to be paid and always answers unpaid. */
public class PayAgency {
    private static final PayAgency INSTANCE = new PayAgency();
    private PayAgencyCallbackHandler mHandler;

    public static PayAgency getInstance() {
        return INSTANCE;
    }

    public void setCallbackHandler(PayAgencyCallbackHandler handler) {
        mHandler = handler;
    }

    public void shouldUsePayCenter(ShouldUsePayCenterCallbackHandler handler) {
        handler.callback(true);
    }

    public void showPayCenterDialog(String uin, String zoneId, String roleName, String roleId, String productName,
            String productId, String order, int amount) {
        new AlertDialog.Builder(YeahSDK.sContext).setTitle("Pay center")
                .setMessage(productName + " (" + productId + ")\norder " + order + "\n" + roleName + " (" + roleId
                        + ") uin " + uin + " zone " + zoneId + "\namount " + amount)
                .setNegativeButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        mHandler.transcationFinished(false);
                    }
                }).show();
    }
}
