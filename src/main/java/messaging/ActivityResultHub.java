/*
 * Keeps one static list of handlers, which register and unregister change under the class lock.
 * post copies that list under the same lock, then calls every handler whose getName() equals the
 * event's channel, in registration order. send, record, logEvent, startPurchase and openPurchase
 * all build an event from their arguments and post it the same way.
 */
package messaging;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's message hub: a message posted on a channel reaches every handler registered for that
 * channel, on the caller's thread. A handler may unregister itself while it handles a message.
 */
public class ActivityResultHub {
    private static final List<ActivityResultHandler> handlers = new ArrayList<>();

    public static synchronized void register(ActivityResultHandler handler) {
        // The same handler object registered twice stays in the list once, so it hears each
        // message once.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static synchronized void unregister(ActivityResultHandler handler) {
        handlers.remove(handler);
    }

    public static void post(ActivityResultEvent event) {
        List<ActivityResultHandler> targets;
        synchronized (ActivityResultHub.class) {
            // Iterating a copy lets a handler unregister itself, or register another, during
            // onEvent without disturbing this loop, and the lock is not held while handlers run. A
            // handler removed mid-post still gets the current message if it was in the copy.
            targets = new ArrayList<>(handlers);
        }
        for (ActivityResultHandler handler : targets) {
            if (handler.getName().equals(event.getChannel())) {
                handler.onEvent(event);
            }
        }
    }

    public static void send(String channel, String action, RouteParams params) {
        ActivityResultEvent event = new ActivityResultEvent(channel, action);
        event.setParams(params);
        post(event);
    }

    public static void record(String channel, String action, RouteParams params) {
        send(channel, action, params);
    }

    public static void logEvent(String channel, String action, RouteParams params) {
        send(channel, action, params);
    }

    public static void startPurchase(String channel, String action, RouteParams params) {
        send(channel, action, params);
    }

    public static void openPurchase(String channel, String action, RouteParams params) {
        send(channel, action, params);
    }
}
