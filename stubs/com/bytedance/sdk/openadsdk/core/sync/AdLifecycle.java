// Stand-in for the Pangle ad SDK (bytedance openadsdk): receives the result of a settings sync.
package com.bytedance.sdk.openadsdk.core.sync;

import org.json.JSONObject;

public interface AdLifecycle {
    /** Called with the settings the server sent. */
    void update(JSONObject settings);

    /** Called when no new settings came: the stored ones are read again. */
    void reload();
}
