/*
 * Holds a single int constant, 0x7F110002, in a class that cannot be instantiated.
 */
package com.draletro.paper.lib.config;

public final class  R$plurals {

  private  R$plurals() {}

  public static final int mtrl_badge_content_description = 0x7F110002;
}
