/*
 * Int constants EMPTY 0, PASS 1, ERROR 2 and WARN 4 for a service's state. They repeat
 * CheckState's values but form a separate type for lint, and CLASS retention keeps the check
 * build-time only.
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
@IntDef({ServiceState.EMPTY, ServiceState.PASS, ServiceState.ERROR, ServiceState.WARN})
public @interface ServiceState {
    int EMPTY = 0;
    int PASS = 1;
    int ERROR = 2;
    int WARN = 4;
}
