/*
 * Holds the integer Android resource identifier for one layout.
 */
package com.draletro.paper.dialog.rate;

public final class R$layout {
   public static final int eyewind_lib_rate_layout = 2131624054;

   private R$layout() {
   }
}
