// Stand-in for the Pangle ad SDK (bytedance openadsdk): marks a method for the SDK's code protection; it changes nothing here.
package com.bytedance;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface JProtect {
}
