/*
 * Holds a single int constant, 0x7F0F0003, in a class that cannot be instantiated.
 */
package com.draletro.paper.lib.config;

public final class  R$menu {

  private  R$menu() {}

  public static final int mediation_debugger_activity_menu = 0x7F0F0003;
}
