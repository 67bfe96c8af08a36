// Stand-in for the Pangle ad SDK (bytedance openadsdk): a request: url and headers, sent with OkHttp.
package netrequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import netcallback.NetCallback;
import netresponse.NetResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest {
    protected final OkHttpClient client;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected String url;

    protected BaseRequest(OkHttpClient client) {
        this.client = client;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    protected abstract void applyBody(Request.Builder builder);

    public void enqueue(final NetCallback callback) {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url);
        } catch (RuntimeException e) {
            callback.onFailure(this, new IOException("bad url: " + url, e));
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() != null && !header.getKey().isEmpty() && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        applyBody(builder);
        final BaseRequest request = this;
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Map<String, String> map = new HashMap<>();
                for (String name : response.headers().names()) {
                    map.put(name, response.header(name));
                }
                String body = response.body() == null ? null : response.body().string();
                callback.onResponse(request, new NetResponse(response.code(), body, map));
            }
        });
    }
}
