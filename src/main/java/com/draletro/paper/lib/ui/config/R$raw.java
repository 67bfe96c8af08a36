/*
 * Holds five raw-resource identifiers as int constants, the first four consecutive, in a class
 * that cannot be instantiated.
 */
package com.draletro.paper.lib.ui.config;

public final class R$raw {
    public static final int ew_policy_cn_policy = 2131886080;
    public static final int ew_policy_cn_terms = 2131886081;
    public static final int ew_policy_gp_policy = 2131886082;
    public static final int ew_policy_gp_terms = 2131886083;
    public static final int html_player_vast = 2131886085;

    private R$raw() {}
}
