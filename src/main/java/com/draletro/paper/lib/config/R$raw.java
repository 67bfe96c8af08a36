/*
 * Holds five int constants sharing the upper half 0x7F12; the low halves run from 0x0000 to
 * 0x0003, then skip 0x0004 and end at 0x0005.
 */
package com.draletro.paper.lib.config;

public final class  R$raw {

  private  R$raw() {}

  public static final int ew_policy_cn_policy = 0x7F120000;

  public static final int ew_policy_cn_terms = 0x7F120001;

  public static final int ew_policy_gp_policy = 0x7F120002;

  public static final int ew_policy_gp_terms = 0x7F120003;

  public static final int html_player_vast = 0x7F120005;
}
