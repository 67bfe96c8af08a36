/*
 * Holds a single plurals resource id, 2131820546, as a constant marked @PluralsRes.
 */
package com.draletro.paper.analytics.event;

import androidx.annotation.PluralsRes;

public final class R$plurals {
  @PluralsRes
  public static final int mtrl_badge_content_description = 2131820546;

  private R$plurals() {}
}
