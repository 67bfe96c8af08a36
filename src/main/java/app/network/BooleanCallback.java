/*
 * Callback that receives a single boolean state value.
 */
package app.network;

public interface BooleanCallback {
    void onStateChanged(boolean state);
}
