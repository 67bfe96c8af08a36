/*
 * Holds one plurals identifier, 2131820546, as a compile-time int constant.
 */
package com.draletro.paper.lib.event;

public final class R$plurals {

    private R$plurals() {}

    public static final int mtrl_badge_content_description = 2131820546;
}
