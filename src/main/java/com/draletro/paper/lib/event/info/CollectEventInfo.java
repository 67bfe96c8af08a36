/*
 * Tallies reported analytics events in a three-level tree: event name, then parameter name, then
 * parameter value, with a counter on each node and a running total of all events on the root.
 * addEvent walks the tree with the find methods, which return the existing node or append a new
 * one, so each name appears once per level. addEvent and copy are both synchronized on the
 * instance, so a copy, made by a Gson round trip, never sees an addition half done and is detached
 * from later additions.
 */
package com.draletro.paper.lib.event.info;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CollectEventInfo {
    public static class EventInfo {
        private final AtomicInteger num = new AtomicInteger();
        public List<ParameterInfo> parameterInfoList = new ArrayList<>();
        public int type;
        public String name;

        public EventInfo(String name) {
            this.name = name;
        }

        public void addNum() {
            num.addAndGet(1);
        }

        public int getNum() {
            return num.get();
        }
    }

    public static class ParameterInfo {
        private final AtomicInteger num = new AtomicInteger();
        public List<ValueInfo> valueInfoList = new ArrayList<>();
        public String name;

        public ParameterInfo(String name) {
            this.name = name;
        }

        public void addNum() {
            num.addAndGet(1);
        }

        public int getNum() {
            return num.get();
        }
    }

    public static class ValueInfo {
        private final AtomicInteger num = new AtomicInteger();
        public String name;

        public ValueInfo(String name) {
            this.name = name;
        }

        public void addNum() {
            num.addAndGet(1);
        }

        public int getNum() {
            return num.get();
        }
    }

    public String version;
    public long eventBeginTime = System.currentTimeMillis();
    public List<EventInfo> eventInfoList = new ArrayList<>();
    private final AtomicInteger num = new AtomicInteger();

    public synchronized CollectEventInfo copy() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return gson.fromJson(json, CollectEventInfo.class);
    }

    /**
     * Linear scan by exact name; returns the position of the first match, or -1 when the name is
     * absent.
     */
    public int indexNameByEvent(List<EventInfo> eventInfoList, String name) {
        int i = 0;
        for (EventInfo eventInfo : eventInfoList) {
            if (eventInfo.name.equals(name)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public int indexNameByParameter(List<ParameterInfo> eventInfoList, String name) {
        int i = 0;
        for (ParameterInfo eventInfo : eventInfoList) {
            if (eventInfo.name.equals(name)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public int indexNameByValue(List<ValueInfo> eventInfoList, String name) {
        int i = 0;
        for (ValueInfo eventInfo : eventInfoList) {
            if (eventInfo.name.equals(name)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Find-or-create: an absent name is appended with a zero count, so the caller always gets a
     * node it can increment.
     */
    public EventInfo findEventInfo(List<EventInfo> eventInfoList, String name) {
        int index = indexNameByEvent(eventInfoList, name);
        if (index >= 0) {
            return eventInfoList.get(index);
        }
        EventInfo eventInfo = new EventInfo(name);
        eventInfoList.add(eventInfo);
        return eventInfo;
    }

    public ParameterInfo findParameterInfo(List<ParameterInfo> parameterInfoList, String name) {
        int index = indexNameByParameter(parameterInfoList, name);
        if (index >= 0) {
            return parameterInfoList.get(index);
        }
        ParameterInfo parameterInfo = new ParameterInfo(name);
        parameterInfoList.add(parameterInfo);
        return parameterInfo;
    }

    public ValueInfo findValueInfo(List<ValueInfo> valueInfoList, String name) {
        int index = indexNameByValue(valueInfoList, name);
        if (index >= 0) {
            return valueInfoList.get(index);
        }
        ValueInfo valueInfo = new ValueInfo(name);
        valueInfoList.add(valueInfo);
        return valueInfo;
    }

    /**
     * Every key is counted at its parameter node, but only non-null values get a value node. E.g.
     * addEvent("level", {stage: 3, tag: null}) raises the total and the "level" count to 1, both
     * parameter counts to 1, and creates a single value node "3" with count 1.
     */
    public synchronized void addEvent(String eventName, Map<String, Object> parameters) {
        addNum();
        EventInfo eventInfo = findEventInfo(eventInfoList, eventName);
        eventInfo.addNum();
        for (String parameterKey : parameters.keySet()) {
            ParameterInfo parameterInfo = findParameterInfo(eventInfo.parameterInfoList, parameterKey);
            parameterInfo.addNum();
            Object obj = parameters.get(parameterKey);
            if (obj != null) {
                // Values are grouped by their text form, so Integer 3 and String "3" share one
                // node.
                String key = String.valueOf(obj);
                ValueInfo valueInfo = findValueInfo(parameterInfo.valueInfoList, key);
                valueInfo.addNum();
            }
        }
    }

    public void addNum() {
        num.addAndGet(1);
    }

    public int getNum() {
        return num.get();
    }
}
