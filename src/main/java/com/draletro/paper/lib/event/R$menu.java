/*
 * Holds one menu identifier, 2131689475, as a compile-time int constant.
 */
package com.draletro.paper.lib.event;

public final class R$menu {

    private R$menu() {}

    public static final int mediation_debugger_activity_menu = 2131689475;
}
