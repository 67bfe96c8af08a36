/*
 * Receives the key, both values and the owning StatusPool in one call per change.
 */
package statuslistener;

import com.draletro.paper.status.imp.StatusPool;

/**
 * Told by EwTriggerSDK of each status change, before the new value is stored.
 */
public interface StatusListener {
    void onStatusChanged(String key, Object newValue, Object oldValue, StatusPool pool);
}
