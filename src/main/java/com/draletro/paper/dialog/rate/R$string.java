/*
 * Holds integer Android resource identifiers for string resources; it is not meant to be
 * instantiated.
 */
package com.draletro.paper.dialog.rate;

public final class R$string {
   public static final int eyewind_lib_rate_bt = 2131951821;
   public static final int eyewind_lib_rate_tip = 2131951822;
   public static final int eyewind_lib_rate_title = 2131951823;

   private R$string() {
   }
}
