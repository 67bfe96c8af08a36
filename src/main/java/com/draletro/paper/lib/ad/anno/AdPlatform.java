/*
 * Marker annotation holding string keys for ad platforms. RetentionPolicy.CLASS keeps it in class
 * files but not at runtime, so reflection cannot read it; the constants themselves are ordinary
 * compile-time strings.
 */
package com.draletro.paper.lib.ad.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER, ElementType.METHOD})
public @interface AdPlatform {

    String HUAWEI = "huawei";
    String TOP_ON = "topOn";
    String QIXUN = "qixun";
    String MI = "mi";
    String VIVO = "vivo";
    String OPPO = "oppo";
    String MAX = "max";
    String A4399 = "4399";
    String EMPTY = "empty";

}
