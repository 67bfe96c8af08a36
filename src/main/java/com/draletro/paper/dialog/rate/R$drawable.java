/*
 * Holds integer Android resource identifiers for drawable resources in this package, one constant
 * per drawable. The class is final and has a private constructor, so it serves only as a static
 * namespace.
 */
package com.draletro.paper.dialog.rate;

public final class R$drawable {
   public static final int eyewind_lib_rate_bt_bg = 2131231138;
   public static final int eyewind_lib_rate_dialog_bg = 2131231139;
   public static final int eyewind_lib_rate_ic_close = 2131231140;
   public static final int eyewind_lib_rate_ic_rate_off = 2131231141;
   public static final int eyewind_lib_rate_ic_rate_on = 2131231142;
   public static final int eyewind_lib_rate_img_hand = 2131231143;
   public static final int eyewind_lib_rate_img_rate = 2131231144;
   public static final int eyewind_lib_rate_ratingbar_bg = 2131231145;

   private R$drawable() {
   }
}
