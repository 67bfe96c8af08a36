/*
 * Exposes a single menu ID as a compile-time constant; the class cannot be instantiated.
 */
package com.draletro.paper.policy;

public final class R$menu {
    public static final int mediation_debugger_activity_menu = 2131689475;

    private R$menu() {
    }
}
