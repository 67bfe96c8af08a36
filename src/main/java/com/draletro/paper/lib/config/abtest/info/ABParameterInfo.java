/*
 * One parameter key and its value, both strings.
 */
package com.draletro.paper.lib.config.abtest.info;

public class ABParameterInfo {
    public String key;
    public String value;
}
