// Stand-in for the Pangle ad SDK (bytedance openadsdk): the SDK's network client, over OkHttp.
package com.bytedance.sdk.openadsdk.net;

import netrequest.RequestClient;

public class NetClient {
    private static final NetClient INSTANCE = new NetClient();
    private final RequestClient httpClient = new RequestClient();

    public static NetClient getInstance() {
        return INSTANCE;
    }

    public RequestClient getHttpClient() {
        return httpClient;
    }
}
