/*
 * Install facts about the app: first version, time and date, a uuid, the current version and a
 * channel, all unset at start.
 */
package com.draletro.paper.lib.config.abtest.info;

import androidx.annotation.Nullable;

public class AppInfo {
    @Nullable
    public String firstVerName = null;
    public int firstVerCode = 0;
    @Nullable
    public Long firstTime = 0L;
    @Nullable
    public String firstDate = null;

    @Nullable
    public String uuid = null;

    @Nullable
    public String nowVerName = null;
    public int nowVerCode = 0;

    @Nullable
    public String channel = null;
}
