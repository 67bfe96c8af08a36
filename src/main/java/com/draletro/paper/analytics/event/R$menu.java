/*
 * Holds a single menu resource id, 2131689475, as a constant marked @MenuRes.
 */
package com.draletro.paper.analytics.event;

import androidx.annotation.MenuRes;

public final class R$menu {
  @MenuRes
  public static final int mediation_debugger_activity_menu = 2131689475;

  private R$menu() {}
}
