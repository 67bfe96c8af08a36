/*
 * Plain data entry that pairs a name with the SwitchCallback that reads and changes its value.
 */
package com.draletro.paper.lib.console.info;

import com.draletro.paper.lib.console.imp.SwitchCallback;

public class SwitchInfo {
    public String name;
    public SwitchCallback callback;
}
