package com.belberio.yeahsdk.handler;

/** Stand-in for the SDK's callback type. */
public interface ShouldUsePayCenterCallbackHandler {
    void callback(boolean useOrNot);
}
