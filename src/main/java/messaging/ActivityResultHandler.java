/*
 * Base type for a hub listener: the hub delivers a message to onEvent when getName() equals the
 * message's channel.
 */
package messaging;

import androidx.annotation.NonNull;

/**
 * Hears the hub's messages on one channel, named by getName() or getChannel() (a handler overrides
 * one of them).
 */
public abstract class ActivityResultHandler {

    @NonNull
    public String getName() {
        // The hub calls getName(), so a handler that overrides only getChannel() is matched
        // through this call.
        return getChannel();
    }

    @NonNull
    public String getChannel() {
        return getName();
    }

    public abstract void onEvent(@NonNull ActivityResultEvent event);
}
