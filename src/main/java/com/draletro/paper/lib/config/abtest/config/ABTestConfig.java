/*
 * Top-level A/B settings: tests found by name through findTest and fixed values through getFixed,
 * each null on no match.
 */
package com.draletro.paper.lib.config.abtest.config;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ABTestConfig {
    /**
     * 统计上限
     */
    public int maxABSize = 1;
    /**
     * 监听AB的事件
     */
    @Nullable
    public List<String> listenEvent;
    /**
     * AB测试-分流
     */
    public List<ABConfig> abList = new ArrayList<>();
    /**
     * AB测试-固值
     */
    public Map<String, ABFixed> fixed = new HashMap<>();

    @Nullable
    public ABConfig findTest(String name) {
        for (ABConfig ab : abList) {
            // equals is called on the argument, so name must not be null; the first of several
            // tests sharing a name wins.
            if (name.equals(ab.name)) {
                return ab;
            }
        }
        return null;
    }

    @Nullable
    public ABFixed getFixed(String name) {
        if (fixed.containsKey(name)) {
            return fixed.get(name);
        }
        return null;
    }
}
