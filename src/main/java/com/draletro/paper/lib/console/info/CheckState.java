/*
 * Int constants EMPTY 0, PASS 1, ERROR 2 and WARN 4, which lint checks wherever @CheckState is
 * applied. CLASS retention keeps the annotation out of runtime, and the IntDef is not a flag set.
 */
package com.draletro.paper.lib.console.info;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
@Documented
@IntDef({CheckState.EMPTY, CheckState.PASS, CheckState.ERROR, CheckState.WARN})
public @interface CheckState {
    int EMPTY = 0;
    int PASS = 1;
    int ERROR = 2;
    int WARN = 4;
}
