/*
 * One event name, its required parameter names, and a pass flag.
 */
package com.draletro.paper.lib.ui.event;

import java.util.ArrayList;
import java.util.List;

class EventRule {

    public String eventName;

    public boolean passed;

    public List<String> requiredParams = new ArrayList<>();

}
