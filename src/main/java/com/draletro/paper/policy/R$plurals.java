/*
 * Exposes a single plurals ID as a compile-time constant; the class cannot be instantiated.
 */
package com.draletro.paper.policy;

public final class R$plurals {
    public static final int mtrl_badge_content_description = 2131820546;

    private R$plurals() {
    }
}
