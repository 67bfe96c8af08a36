/*
 * Holds integer Android resource identifiers for dimension resources in this package; the private
 * constructor stops instantiation, so the constants are read only statically.
 */
package com.draletro.paper.dialog.rate;

public final class R$dimen {
   public static final int eyewind_lib_rate_dp_16 = 2131165519;
   public static final int eyewind_lib_rate_dp_8 = 2131165520;
   public static final int eyewind_lib_rate_sp_12 = 2131165521;
   public static final int eyewind_lib_rate_sp_14 = 2131165522;
   public static final int eyewind_lib_rate_sp_16 = 2131165523;
   public static final int eyewind_lib_rate_sp_8 = 2131165524;

   private R$dimen() {
   }
}
