package cache

/**
 * A cached platform key: its value is also reported under targetKey, and a forced entry only when
 * the value came through the current tunnel.
 */
class CacheEntry(val targetKey: String?, val isForced: Boolean)
