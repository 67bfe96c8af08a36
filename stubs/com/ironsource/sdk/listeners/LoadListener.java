// Stand-in for the IronSource SDK: told when a cached item has loaded or failed.
package com.ironsource.sdk.listeners;

import com.ironsource.sdk.cache.CacheItem;
import com.ironsource.sdk.error.SdkError;

public interface LoadListener {
    void onLoad(CacheItem cacheItem);

    void onError(CacheItem cacheItem, SdkError error);
}
