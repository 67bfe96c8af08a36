/*
 * Holds a single raw resource id, 2131886085, as a constant marked @RawRes.
 */
package com.draletro.paper.analytics.event;

import androidx.annotation.RawRes;

public final class R$raw {
  @RawRes
  public static final int html_player_vast = 2131886085;

  private R$raw() {}
}
