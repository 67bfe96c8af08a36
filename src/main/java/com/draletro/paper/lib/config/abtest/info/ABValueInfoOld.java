/*
 * Older value record: a position defaulting to -1 and a value string.
 */
package com.draletro.paper.lib.config.abtest.info;

public class ABValueInfoOld {
    public int position = -1;
    public String value = "";
}
