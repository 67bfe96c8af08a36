/*
 * Result of one test for a config name, with a position, creation time and parameter map.
 */
package com.draletro.paper.lib.config.abtest.info;

import java.util.HashMap;
import java.util.Map;

public class ABValueInfo {
    public String name; // 对应config
    public String desc;
    public int position = -1; // 当前
    public boolean isValid = false;
    public long time = System.currentTimeMillis();
    public Map<String,String> parameterMap = new HashMap<>();

    public ABValueInfo(String name,String valueString){
        this.name = name;
        this.desc = valueString;
    }

    public boolean isValid(){
        // Validity depends only on position, not on the isValid field; the default -1 yields
        // false.
        return position >= 0;
    }

    public String toParameterString(){
        StringBuilder parameterString = new StringBuilder();
        // Writes one tab-indented line per key, e.g. a and 1 give a=1 plus a newline; an empty map
        // gives "".
        for(String key:parameterMap.keySet()){
            String value = parameterMap.get(key);
            parameterString.append("\t【参数】").append(key).append("=").append(value).append("\n");
        }
        return parameterString.toString();
    }
}
