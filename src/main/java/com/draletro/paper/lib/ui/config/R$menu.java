/*
 * Holds a single menu identifier as an int constant; instances are blocked.
 */
package com.draletro.paper.lib.ui.config;

public final class R$menu {
    public static final int mediation_debugger_activity_menu = 2131689475;

    private R$menu() {}
}
