// Stand-in for the Pangle ad SDK (bytedance openadsdk): the user's state: the token from init, user type and extra values sent with the settings sync.
package com.bytedance.sdk.openadsdk.core;

public class AppState {
    private static final AppState INSTANCE = new AppState();
    private volatile String token;
    private volatile int userType;
    private volatile String extraInfo;
    private volatile String extraData;

    public static AppState getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserType() {
        return userType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getExtraData() {
        return extraData;
    }
}
