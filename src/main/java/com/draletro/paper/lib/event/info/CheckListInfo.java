/*
 * Progress record for one check-list title: pass and error flags plus, per parameter, the listed
 * values not yet seen.
 */
package com.draletro.paper.lib.event.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckListInfo {
    //是否收到过匹配的事件
    public boolean isContains;
    public boolean isPass;
    public boolean isError = false;
    public String title;
    public Map<String, List<Object>> map = new HashMap<>();

    /**
     * A value already pending under a key is not added twice.
     */
    public void add(String key, Object value) {
        if (map.containsKey(key)) {
            List<Object> list = map.get(key);
            if (list != null) {
                if (!list.contains(value)) {
                    list.add(value);
                }
            }
        } else {
            List<Object> list = new ArrayList<>();
            list.add(value);
            map.put(key, list);
        }
    }

    /**
     * Passes only when the flag is set and every pending list has been emptied; e.g. one value
     * left under any key yields false.
     */
    public boolean check() {
        if (!isPass) {
            return false;
        }
        if (map.isEmpty()) {
            return true;
        }
        for (List<Object> list : map.values()) {
            if (!list.isEmpty()) {
                return false;
            }
        }
        return true;
    }
    /**
     * Removes one seen value; keys that are not tracked are ignored.
     */
    public void refresh(String key, Object value) {
        if (map.containsKey(key)) {
            List<Object> list = map.get(key);
            if (list != null) {
                list.remove(value);
            }
        }
    }
}
