/*
 * Holds a single plurals identifier as an int constant; instances are blocked.
 */
package com.draletro.paper.lib.ui.config;

public final class R$plurals {
    public static final int mtrl_badge_content_description = 2131820546;

    private R$plurals() {}
}
