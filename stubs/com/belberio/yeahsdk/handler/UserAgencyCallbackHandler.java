package com.belberio.yeahsdk.handler;

/** Stand-in for the SDK's callback type. */
public interface UserAgencyCallbackHandler {
    void userLoginSucceed(int userId, String memberId, String memberToken, int memberState);

    boolean shouldSwitchUser();
}
