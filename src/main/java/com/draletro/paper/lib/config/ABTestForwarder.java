/*
 * Static pass-through that hands A/B test value writes and id-to-name lookups straight to
 * EyewindABTest, with no logic of its own.
 */
package com.draletro.paper.lib.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @description AB测试转发到 EyewindABTest
 */
public class ABTestForwarder {

    public static void setValue(@NonNull String key, @NonNull String key1, @Nullable String value) {
        EyewindABTest.setValue(key, key1, value);
    }

    public static String getNameById(int aaid) {
        return EyewindABTest.getNameById(aaid);
    }
}
