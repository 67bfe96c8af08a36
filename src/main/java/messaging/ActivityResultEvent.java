/*
 * Holds one hub message, and the hub matches handlers on getChannel(). Handlers read values
 * through the typed getters, which all go through getExtra, so with no params set they give null
 * or 0.
 */
package messaging;

/**
 * A message on the hub: the channel it goes to, its action and optional parameters.
 */
public class ActivityResultEvent {
    private final String channel;
    private final String action;
    /**
     * Not final: it is null until setParams is called, and a later call replaces it.
     */
    private RouteParams params;

    public ActivityResultEvent(String channel, String action) {
        this.channel = channel;
        this.action = action;
    }

    public String getChannel() {
        return channel;
    }

    public String getAction() {
        return action;
    }

    public void setParams(RouteParams params) {
        this.params = params;
    }

    public Object getExtra(String key) {
        return params == null ? null : params.get(key);
    }

    public String getString(String key) {
        Object value = getExtra(key);
        return value == null ? null : value.toString();
    }

    public String get(String key) {
        return getString(key);
    }

    public int getInt(String key) {
        Object value = getExtra(key);
        // Only Number values convert, and they are truncated: 3.9 gives 3, while the string "7" or
        // a missing key gives 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
