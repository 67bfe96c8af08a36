/*
 * Holds raw identifiers as int constants; the four ew_policy_ values are consecutive, while
 * html_player_vast skips 2131886084.
 */
package com.draletro.paper.lib.event;

public final class R$raw {

    private R$raw() {}

    public static final int ew_policy_cn_policy = 2131886080;

    public static final int ew_policy_cn_terms = 2131886081;

    public static final int ew_policy_gp_policy = 2131886082;

    public static final int ew_policy_gp_terms = 2131886083;

    public static final int html_player_vast = 2131886085;
}
