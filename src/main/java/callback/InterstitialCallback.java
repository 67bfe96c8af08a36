/*
 * Generic over the ad info type that is handed back on close.
 */
package callback;

/**
 * Told when a shown interstitial closes.
 */
public interface InterstitialCallback<T> {
    void onClose(T adInfo);
}
