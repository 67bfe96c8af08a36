// Stand-in for the Pangle ad SDK (bytedance openadsdk): prepares a request's url (trimmed; the request keeps it).
package com.bytedance.sdk.openadsdk.http;

import netrequest.BaseRequest;

public class RequestHelper {
    public static String prepareUrl(BaseRequest request, String url) {
        return url == null ? null : url.trim();
    }
}
