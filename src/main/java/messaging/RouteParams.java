/*
 * A key-value bag for hub messages: the builder collects entries into a HashMap, build() wraps
 * that map, and get() reads it.
 */
package messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a hub message, built with AnalyticsParamsBuilder.
 */
public class RouteParams {
    private final Map<String, Object> values;

    /**
     * Private, so the builder is the only way to make one.
     */
    private RouteParams(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public static class AnalyticsParamsBuilder {
        private final Map<String, Object> values = new HashMap<>();

        public AnalyticsParamsBuilder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public RouteParams build() {
            // The builder's own map is wrapped, not copied, so a put after build() also shows in
            // the params already built.
            return new RouteParams(values);
        }
    }
}
