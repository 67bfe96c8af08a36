/*
 * Carries a config value with its metadata and A/B test details.
 */
package com.draletro.paper.ad.core.info;

import androidx.annotation.Nullable;

public class ValueInfo {
    public String exp;
    public Object value;
    public boolean isABTest = false;

    public String valueType;
    public String valueTitle;
    public String remark;
    public Object defaultValue;

    public String abTestName;
    public String variant;

    @Nullable
    public String getString() {
        if(value == null){
            return defaultValue != null ? String.valueOf(defaultValue) : null;
        }
        return String.valueOf(value);
    }
}
