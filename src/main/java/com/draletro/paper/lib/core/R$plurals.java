/*
 * Holds one named int constant for a plurals resource in a final class whose private constructor
 * blocks instantiation.
 */
package com.draletro.paper.lib.core;

public final class R$plurals {
    public static final int mtrl_badge_content_description = 2131820546;

    private R$plurals() {

    }
}
