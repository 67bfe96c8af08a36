/*
 * Holds integer Android resource identifiers for two style resources.
 */
package com.draletro.paper.dialog.rate;

public final class R$style {
   public static final int EyewindRateDialog = 2132017427;
   public static final int EyewindRateRatingBar = 2132017428;

   private R$style() {
   }
}
