package com.belberio.yeahsdk.handler;

/** Stand-in for the SDK's callback type. */
public interface ShareAgencyCallbackHandler {
    void userShareSucceed(String shareType, Boolean isFinished, String result);
}
