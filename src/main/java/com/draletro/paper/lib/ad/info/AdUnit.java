/*
 * Describes one ad unit as a code, a type and a map of named string parameters, with Parameter
 * wrapping a single looked-up value so callers can read it as a number or a string with a
 * fallback. Reads never throw: a missing, empty or unparsable value yields the caller's default
 * instead.
 */
package com.draletro.paper.lib.ad.info;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class AdUnit {
    @NonNull
    public String code = "";
    public String type;
    /**
     * Keys are unique, so setting the same name twice keeps only the last value.
     */
    final Map<String, String> parameter = new HashMap<>();

    /**
     * 外部查看所有的 payload
     *
     * @return Map<String, String>
     */
    public Map<String, String> allParameter() {
        // The live map is returned, so edits made through it change this unit's parameters.
        return parameter;
    }

    public Parameter getParameter(@NonNull String name) {
        // A missing name gives a Parameter holding null, never a null Parameter, so chained reads
        // such as getParameter(name).getInt(0) are fine.
        String data = parameter.get(name);
        return new Parameter(data);
    }

    public void setParameter(@NonNull String name, @NonNull String data) {
        parameter.put(name, data);
    }


    public static class Parameter {

        @Nullable
        private final String value;

        public Parameter(@Nullable final String value) {
            this.value = value;
        }

        public double getDouble(double defaultValue) {
            if (value == null || value.isEmpty()) {
                return defaultValue;
            }
            try {
                return Double.parseDouble(value);
            } catch (Exception ignored) {
            }
            return defaultValue;
        }

        public float getFloat(float defaultValue) {
            if (value == null || value.isEmpty()) {
                return defaultValue;
            }
            try {
                return Float.parseFloat(value);
            } catch (Exception ignored) {
            }
            return defaultValue;
        }

        public int getInt(int defaultValue) {
            if (value == null || value.isEmpty()) {
                return defaultValue;
            }
            try {
                // Overflow and decimals also fall back: "3000000000" or "12.5" return defaultValue
                // here, while getLong reads the first and getDouble reads the second.
                return Integer.parseInt(value);
            } catch (Exception ignored) {
            }
            return defaultValue;
        }

        public long getLong(long defaultValue) {
            if (value == null || value.isEmpty()) {
                return defaultValue;
            }
            try {
                return Long.parseLong(value);
            } catch (Exception ignored) {
            }
            return defaultValue;
        }

        @Nullable
        public String getString(@Nullable String defaultValue) {
            // An empty stored string is treated like an absent one and yields defaultValue.
            if (value == null || value.isEmpty()) {
                return defaultValue;
            }
            return value;
        }
    }
}
