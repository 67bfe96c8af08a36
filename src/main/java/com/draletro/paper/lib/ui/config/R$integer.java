package com.draletro.paper.lib.ui.config;

/**
 * Each field holds a resource id, not the integer itself; read the value with
 * Resources.getInteger. Because these are static final ints, the compiler copies them into calling
 * classes, so a changed id reaches callers only after they are recompiled.
 */
public final class R$integer {

    /**
     *  Override to set the default (and most frequent) duration of activity
     *             animations (in milliseconds).
     */
    public static final int abc_config_activityDefaultDur = 2131492864;
    /**
     *  Override to set the shortest noticeable duration for activity
     *             animations (in milliseconds).
     */
    public static final int abc_config_activityShortDur = 2131492865;
    /**
     * 2131492868 is 0x7F0C0004: package 0x7F, type 0x0C, entry 4. The entry before it is 1, so ids
     * here are not consecutive and must never be derived from a neighbour by arithmetic.
     */
    public static final int app_bar_elevation_anim_duration = 2131492868;
    public static final int bottom_sheet_slide_duration = 2131492869;
    public static final int cancel_button_image_alpha = 2131492870;
    public static final int config_tooltipAnimTime = 2131492871;
    public static final int design_snackbar_text_max_lines = 2131492872;
    public static final int design_tab_indicator_anim_duration_ms = 2131492873;
    public static final int google_play_services_version = 2131492875;
    public static final int hide_password_duration = 2131492876;
    public static final int ia_ib_button_size_dp = 2131492877;
    public static final int ia_ib_toolbar_height_dp = 2131492878;
    public static final int material_motion_duration_long_1 = 2131492879;
    /**
     * Very long duration for major system-level motion transitions (full-screen).
     */
    public static final int material_motion_duration_long_2 = 2131492880;
    /**
     * Medium duration of expanding and fading in.
     */
    public static final int material_motion_duration_medium_1 = 2131492881;
    /**
     * Medium duration of contracting and fading out.
     */
    public static final int material_motion_duration_medium_2 = 2131492882;
    /**
     * Short duration of simple animations like fade in/out and small UI adjustment.
     */
    public static final int material_motion_duration_short_1 = 2131492883;
    public static final int material_motion_duration_short_2 = 2131492884;
    /**
     * The material transition path mapping style to use.
     */
    public static final int material_motion_path = 2131492885;
    /**
     * The maximum number of characters to show in a numeric badge.
     */
    public static final int mtrl_badge_max_character_count = 2131492886;
    public static final int mtrl_btn_anim_delay_ms = 2131492887;
    public static final int mtrl_btn_anim_duration_ms = 2131492888;
    public static final int mtrl_calendar_header_orientation = 2131492889;
    public static final int mtrl_calendar_selection_text_lines = 2131492890;
    public static final int mtrl_calendar_year_selector_span = 2131492891;
    public static final int mtrl_card_anim_delay_ms = 2131492892;
    public static final int mtrl_card_anim_duration_ms = 2131492893;
    public static final int mtrl_chip_anim_duration = 2131492894;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131492895;
    public static final int show_password_duration = 2131492896;
    public static final int status_bar_notification_info_maxnum = 2131492897;
    public static final int tt_video_progress_max = 2131492898;

    /**
     * The private constructor keeps this a constants-only holder that is never instantiated.
     */
    private R$integer() {}
}
