package com.belberio.yeahsdk.handler;

/** Stand-in for the SDK's callback type. */
public interface PayAgencyCallbackHandler {
    void transcationFinished(boolean succeed);
}
