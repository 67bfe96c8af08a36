/*
 * Pairs a test name with its chosen value record.
 */
package com.draletro.paper.lib.config.abtest.info;

public class ABHistoryInfo {
    public String name;
    public ABValueInfo valueInfo;
}
