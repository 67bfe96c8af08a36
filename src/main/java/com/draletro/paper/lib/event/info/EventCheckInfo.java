/*
 * Required parameter names for one event and whether the collected data satisfied them.
 */
package com.draletro.paper.lib.event.info;

import java.util.ArrayList;
import java.util.List;

public class EventCheckInfo {
    public String eventName;
    public List<String> parameters = new ArrayList<>();
    public boolean isPass;
}
