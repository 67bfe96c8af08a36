// Stand-in for the Pangle ad SDK (bytedance openadsdk): the SDK's HTTP client, over OkHttp.
package netrequest;

import okhttp3.OkHttpClient;

public class RequestClient {
    private final OkHttpClient client = new OkHttpClient();

    public PostRequest newPostRequest() {
        return new PostRequest(client);
    }
}
