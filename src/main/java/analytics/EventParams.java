/*
 * Collects event parameters into a HashMap through chained put calls, then hands the map over.
 */
package analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of an analytics event, built one by one for EventManager.
 */
public final class EventParams {

    public static class AnalyticsParamsBuilder {
        private final Map<String, Object> params = new HashMap<>();

        public AnalyticsParamsBuilder put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /**
         * Returns the builder's own map, not a copy, so later puts on the builder still change it.
         * A repeated key keeps the last value put.
         */
        public Map<String, Object> build() {
            return params;
        }
    }
}
