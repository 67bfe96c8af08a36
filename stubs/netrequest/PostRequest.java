// Stand-in for the Pangle ad SDK (bytedance openadsdk): a POST request with a JSON body.
package netrequest;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest {
    private String json = "";

    public PostRequest(OkHttpClient client) {
        super(client);
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    protected void applyBody(Request.Builder builder) {
        builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
    }
}
