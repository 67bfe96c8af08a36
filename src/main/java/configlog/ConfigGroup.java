/*
 * Keeps key/value pairs in first-seen order, one item per key, and each put overwrites that item's
 * value; both methods lock the group, so puts and reads from several threads don't interleave.
 */
package configlog;

import java.util.ArrayList;
import java.util.List;

/**
 * The config reads recorded for the console: one item per key, holding the value read last.
 */
public class ConfigGroup {
    private final List<ConfigItem> items = new ArrayList<>();

    public synchronized void put(String key, String value) {
        for (ConfigItem item : items) {
            if (item.key.equals(key)) {
                item.value = value;
                return;
            }
        }
        items.add(new ConfigItem(key, value));
    }

    public synchronized List<ConfigItem> getConfigItems() {
        // The list is a copy but the items are the same objects, so a later put still changes a
        // value the caller already holds.
        return new ArrayList<>(items);
    }

    public static class ConfigItem {
        public final String key;
        public String value;

        public ConfigItem(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
