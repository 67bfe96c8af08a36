/*
 * Holds one ad type's config URL in separate test and live slots, each stamped with the time it
 * was set.
 */
package com.draletro.paper.ad.core.info;

public class AdConfigCache {
    public String type;
    public String url;
    public String urlTest;
    public long time = 0;
    public long timeTest = 0;
    private static final long CACHE_TIME = 0;
    private static final long CACHE_TIME_TEST = 0;

    public AdConfigCache(String type) {
        this.type = type;
    }

    /**
     * The slot's URL comes back only while fewer than CACHE_TIME (or CACHE_TIME_TEST) milliseconds
     * have passed since setUrl. Otherwise that slot is cleared and null is returned.
     */
    public String getUrl(boolean isTest) {
        if (isTest) {
            if (System.currentTimeMillis() - timeTest < CACHE_TIME_TEST) {
                return urlTest;
            } else {
                urlTest = null;
            }
        } else {
            if (System.currentTimeMillis() - time < CACHE_TIME) {
                return url;
            } else {
                url = null;
            }
        }
        return null;
    }

    public void setUrl(boolean isTest, String url) {
        if (isTest) {
            urlTest = url;
            timeTest = System.currentTimeMillis();
        } else {
            this.url = url;
            time = System.currentTimeMillis();
        }
    }
}
