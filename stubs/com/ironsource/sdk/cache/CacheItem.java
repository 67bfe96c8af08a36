// Stand-in for the IronSource SDK: a cached file, by name.
package com.ironsource.sdk.cache;

public class CacheItem {
    private final String name;

    public CacheItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
