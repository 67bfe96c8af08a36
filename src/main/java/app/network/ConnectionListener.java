/*
 * Contract for registering and unregistering BooleanCallback listeners.
 */
package app.network;

public interface ConnectionListener {
    void addListener(BooleanCallback listener);

    void removeListener(BooleanCallback listener);
}
