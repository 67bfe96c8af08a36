/*
 * Holds five named int constants for raw resources, each copied into referencing classes at
 * compile time; the private constructor keeps the class from being instantiated.
 */
package com.draletro.paper.lib.core;

public final class R$raw {
    public static final int ew_policy_cn_policy = 2131886080;
    public static final int ew_policy_cn_terms = 2131886081;
    public static final int ew_policy_gp_policy = 2131886082;
    public static final int ew_policy_gp_terms = 2131886083;
    public static final int html_player_vast = 2131886085;

    private R$raw() {
    }
}
