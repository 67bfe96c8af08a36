/*
 * Holds one named int constant for a menu resource in a final class whose private constructor
 * blocks instantiation.
 */
package com.draletro.paper.lib.core;

public final class R$menu {
    public static final int mediation_debugger_activity_menu = 2131689475;

    private R$menu() {
    }
}
