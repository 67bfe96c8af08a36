/*
 * Plain data entry that pairs a drawable icon id and a name with an Activity class.
 */
package com.draletro.paper.lib.console.info;

import androidx.annotation.DrawableRes;

public class PluginInfo {
    @DrawableRes
    public int iconId;
    public String name;
    public Class<?> activityClass;
}
