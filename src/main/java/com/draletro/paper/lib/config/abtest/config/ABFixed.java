/*
 * Fixed parameter values under a name, with a new-users flag.
 */
package com.draletro.paper.lib.config.abtest.config;

import java.util.HashMap;
import java.util.Map;

public class ABFixed {
    public String desc;
    public boolean isOnlyNew=true;
    public Map<String,String > parameterMap=new HashMap<>();
}
