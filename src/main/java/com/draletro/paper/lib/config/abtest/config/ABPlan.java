/*
 * One branch of a test: a weight, default 1, and parameters.
 */
package com.draletro.paper.lib.config.abtest.config;

import java.util.HashMap;
import java.util.Map;

public class ABPlan {
    public int weight=1;
    public Map<String,String> parameter=new HashMap<>();
}
