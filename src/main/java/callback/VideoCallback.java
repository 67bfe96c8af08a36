/*
 * Generic over the ad info type, which is passed back together with the reward flag.
 */
package callback;

/**
 * Told when a rewarded video closes; rewarded is true when the reward was earned.
 */
public interface VideoCallback<T> {
    void onClose(T adInfo, boolean rewarded);
}
