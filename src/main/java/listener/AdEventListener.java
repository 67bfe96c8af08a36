/*
 * A stateless callback interface in which every method has an empty default, so unhandled events
 * are ignored. Having no abstract method, it can't be a lambda target, so it must be implemented
 * as a class or an anonymous object.
 */
package listener;

/**
 * Ad events for one ad payload type T. Every callback defaults to doing nothing, so a listener
 * overrides only the ones it needs (most override onAdClose alone).
 */
public interface AdEventListener<T> {

    default void onAdClick(T adInfo) {
    }

    /**
     * @param complete true when the ad ran to its end (a rewarded video earned its reward)
     */
    default void onAdClose(T adInfo, boolean complete) {
    }

    default void onAdLoad(T adInfo) {
    }

    default void onAdLoadFail(T adInfo, String msg) {
    }

    default void onAdShow(T adInfo) {
    }

    default void onAdShowFail(T adInfo, String msg) {
    }

    default void onAdReward(T adInfo) {
    }

    default void onAdRevenuePaid(T adInfo) {
    }
}
