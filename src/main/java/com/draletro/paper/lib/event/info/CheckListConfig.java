/*
 * One check-list rule: a titled event name plus per-parameter expectations.
 */
package com.draletro.paper.lib.event.info;

import java.util.Map;

public class CheckListConfig {
    public String title;
    public String eventName;
    public String eventType;
    //上报参数检查 , “#nonull#”为不能空，其他为必须等于该值
    public Map<String, Object> parameter;
}
