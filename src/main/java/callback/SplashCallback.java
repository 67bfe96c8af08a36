/*
 * Generic over the ad info type that is handed back when the splash closes.
 */
package callback;

/**
 * Told when a splash ad closes; complete is true when it ran to its end.
 */
public interface SplashCallback<T> {
    void onClose(T adInfo, boolean complete);
}
