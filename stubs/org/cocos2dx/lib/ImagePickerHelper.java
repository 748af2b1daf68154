package org.cocos2dx.lib;

import android.content.Intent;

/** Stand-in for the Cocos2d-x engine's image picker: opens the system picker; the picked image is the engine's. */
public class ImagePickerHelper {
    public static String UploadAvatar(int format, int quality, int maxWidth, int maxHeight, int bytesLimit, int callbackId) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Cocos2dxActivity.getContext().startActivityForResult(intent, callbackId);
        return "";
    }
}
