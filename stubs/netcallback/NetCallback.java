// Stand-in for the Pangle ad SDK (bytedance openadsdk): the answer to an enqueued request.
package netcallback;

import java.io.IOException;

import netrequest.BaseRequest;
import netresponse.NetResponse;

public interface NetCallback {
    void onResponse(BaseRequest call, NetResponse response);

    void onFailure(BaseRequest call, IOException e);
}
