/*
 * Defines eleven int identifiers in a final class with a private constructor, so it can be neither
 * instantiated nor extended. Their values run without gaps from 0x7F0D0000 to 0x7F0D000A, each one
 * more than the one before it.
 */
package com.draletro.paper.lib.config;

public final class  R$interpolator {

  private  R$interpolator() {}

  /**
   * Each field is a compile-time constant, so Java copies its value into every class that reads
   * it; after renumbering one, those classes must be recompiled or they keep the old value.
   */
  public static final int btn_checkbox_checked_mtrl_animation_interpolator_0 = 0x7F0D0000;

  public static final int btn_checkbox_checked_mtrl_animation_interpolator_1 = 0x7F0D0001;

  public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_0 = 0x7F0D0002;

  public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_1 = 0x7F0D0003;

  public static final int btn_radio_to_off_mtrl_animation_interpolator_0 = 0x7F0D0004;

  public static final int btn_radio_to_on_mtrl_animation_interpolator_0 = 0x7F0D0005;

  public static final int fast_out_slow_in = 0x7F0D0006;

  public static final int mtrl_fast_out_linear_in = 0x7F0D0007;

  public static final int mtrl_fast_out_slow_in = 0x7F0D0008;

  public static final int mtrl_linear = 0x7F0D0009;

  public static final int mtrl_linear_out_slow_in = 0x7F0D000A;
}
