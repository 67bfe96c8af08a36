/*
 * String constants ad, billing, analysis, event, config and custom, which lint accepts wherever
 * @ServiceName is applied. With CLASS retention the check happens only at build time. At runtime
 * the values are ordinary strings, so comparisons need equals rather than ==.
 */
package com.draletro.paper.lib.console.info;

import androidx.annotation.StringDef;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
@Documented
@StringDef({ServiceName.AD, ServiceName.BILLING, ServiceName.ANALYSIS, ServiceName.EVENT, ServiceName.CONFIG, ServiceName.CUSTOM})
public @interface ServiceName {
    String AD = "ad";
    String BILLING = "billing";
    String ANALYSIS = "analysis";
    String EVENT = "event";
    String CONFIG = "config";
    String CUSTOM = "custom";
}
