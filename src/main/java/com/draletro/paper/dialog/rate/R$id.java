/*
 * Holds integer Android resource identifiers for views, for use with lookups by id; the private
 * constructor prevents instances.
 */
package com.draletro.paper.dialog.rate;

public final class R$id {
   public static final int btRate = 2131427543;
   public static final int conLayout = 2131427614;
   public static final int ivClose = 2131427980;
   public static final int ivHand = 2131427982;
   public static final int ratingBar = 2131428328;
   public static final int tvTip = 2131428840;

   private R$id() {
   }
}
