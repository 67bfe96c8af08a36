/*
 * Maps each layout name to an int identifier, listed in alphabetical order of name with values
 * that rise strictly from 2131623936 to 2131624360. Nothing runs beyond field reads: every field
 * is a static final int set from a literal, so reading one does not trigger initialization of this
 * class. Callers pass or compare these ids by value, and because they are constant expressions
 * they may also appear as switch case labels.
 */
package com.draletro.paper.lib.ui.config;

/**
 * Because each field is a constant variable, the Java compiler copies its number into every class
 * that reads it, so a changed value here reaches those classes only after they are recompiled.
 */
public final class R$layout {
    /**
     * The values are identifiers, not quantities: two layouts are the same only when their ints
     * are equal, and no ordering or arithmetic between ids means anything to callers. Each name
     * maps to a value that no other name in this class uses, so a switch over these constants
     * compiles without duplicate case labels.
     */
    public static final int abc_action_bar_title_item = 2131623936;
    public static final int abc_action_bar_up_container = 2131623937;
    public static final int abc_action_menu_item_layout = 2131623938;
    public static final int abc_action_menu_layout = 2131623939;
    public static final int abc_action_mode_bar = 2131623940;
    public static final int abc_action_mode_close_item_material = 2131623941;
    public static final int abc_activity_chooser_view = 2131623942;
    public static final int abc_activity_chooser_view_list_item = 2131623943;
    public static final int abc_alert_dialog_button_bar_material = 2131623944;
    public static final int abc_alert_dialog_material = 2131623945;
    public static final int abc_alert_dialog_title_material = 2131623946;
    public static final int abc_cascading_menu_item_layout = 2131623947;
    public static final int abc_dialog_title_material = 2131623948;
    public static final int abc_expanded_menu_layout = 2131623949;
    public static final int abc_list_menu_item_checkbox = 2131623950;
    public static final int abc_list_menu_item_icon = 2131623951;
    public static final int abc_list_menu_item_layout = 2131623952;
    public static final int abc_list_menu_item_radio = 2131623953;
    public static final int abc_popup_menu_header_item_layout = 2131623954;
    public static final int abc_popup_menu_item_layout = 2131623955;
    public static final int abc_screen_content_include = 2131623956;
    public static final int abc_screen_simple = 2131623957;
    public static final int abc_screen_simple_overlay_action_mode = 2131623958;
    public static final int abc_screen_toolbar = 2131623959;
    public static final int abc_search_dropdown_item_icons_2line = 2131623960;
    public static final int abc_search_view = 2131623961;
    public static final int abc_select_dialog_material = 2131623962;
    public static final int abc_tooltip = 2131623963;
    /**
     * The next five names share the abtest_ prefix and take consecutive values 2131623964 through
     * 2131623968.
     */
    public static final int abtest_ab_history_item_layout = 2131623964;
    public static final int abtest_ab_history_parameter_item_layout = 2131623965;
    public static final int abtest_edit_dialog_layout = 2131623966;
    public static final int abtest_login_dialog_layout = 2131623967;
    public static final int abtest_main_layout = 2131623968;
    /**
     * Values stop being consecutive here: after 2131623968 the next is 2131623988, a step of 20,
     * and similar jumps recur below, so code must never derive one id by adding an offset to
     * another.
     */
    public static final int browser_actions_context_menu_page = 2131623988;
    public static final int browser_actions_context_menu_row = 2131623989;
    public static final int content_info_layout = 2131623996;
    public static final int controls = 2131623997;
    public static final int custom_dialog = 2131623999;
    /**
     * The design_ entries run consecutively from 2131624000 to 2131624014, fifteen ids in all, and
     * each is a distinct value even where two names differ only by a suffix such as _include.
     */
    public static final int design_bottom_navigation_item = 2131624000;
    public static final int design_bottom_sheet_dialog = 2131624001;
    public static final int design_layout_snackbar = 2131624002;
    public static final int design_layout_snackbar_include = 2131624003;
    public static final int design_layout_tab_icon = 2131624004;
    public static final int design_layout_tab_text = 2131624005;
    public static final int design_menu_item_action_area = 2131624006;
    public static final int design_navigation_item = 2131624007;
    public static final int design_navigation_item_header = 2131624008;
    public static final int design_navigation_item_separator = 2131624009;
    public static final int design_navigation_item_subheader = 2131624010;
    public static final int design_navigation_menu = 2131624011;
    public static final int design_navigation_menu_item = 2131624012;
    public static final int design_text_input_end_icon = 2131624013;
    public static final int design_text_input_start_icon = 2131624014;
    public static final int end_card = 2131624019;
    /**
     * These ten ew_policy_ layouts take consecutive values from 2131624021 to 2131624030;
     * private_policy and private_policy_gp are separate ids, so whichever one a caller passes
     * decides which layout is meant, and neither stands in for the other.
     */
    public static final int ew_policy_dialog_auth_exit_confirm = 2131624021;
    public static final int ew_policy_dialog_health_system = 2131624022;
    public static final int ew_policy_dialog_health_tips = 2131624023;
    public static final int ew_policy_dialog_network_error = 2131624024;
    public static final int ew_policy_dialog_policy_exit_confirm = 2131624025;
    public static final int ew_policy_dialog_private_policy = 2131624026;
    public static final int ew_policy_dialog_private_policy_gp = 2131624027;
    public static final int ew_policy_dialog_real_name_auth = 2131624028;
    public static final int ew_policy_dialog_school_age = 2131624029;
    public static final int ew_policy_toast = 2131624030;
    /**
     * The eight names from here through 2131624047 share one prefix but are not contiguous:
     * 2131624040 is followed by 2131624043.
     */
    public static final int eyewind_config_activity_item_layout = 2131624038;
    public static final int eyewind_config_activity_layout = 2131624039;
    public static final int eyewind_console_activity_layout = 2131624040;
    public static final int eyewind_console_dialog_layout = 2131624043;
    public static final int eyewind_console_layout_state_item_layout = 2131624044;
    public static final int eyewind_console_layout_state_tag_layout = 2131624045;
    public static final int eyewind_console_plugin_layout = 2131624046;
    public static final int eyewind_console_switch_layout = 2131624047;
    /**
     * The ia_ ids are 2131624093 and then 2131624095 to 2131624098, so the group skips one value
     * after its first entry.
     */
    public static final int ia_buffering_overlay = 2131624093;
    public static final int ia_default_video_end_card = 2131624095;
    public static final int ia_fullscreen_activity = 2131624096;
    public static final int ia_rich_media_video = 2131624097;
    public static final int ia_video_view = 2131624098;
    public static final int linear_player_count_down = 2131624100;
    public static final int loading_alert = 2131624101;
    public static final int material_chip_input_combo = 2131624104;
    public static final int material_clock_display = 2131624105;
    public static final int material_clock_display_divider = 2131624106;
    public static final int material_clock_period_toggle = 2131624107;
    /**
     * A name and its _land variant, as here, are two independent ids with adjacent values; nothing
     * in this class selects between them, so the choice rests with the code that passes one of
     * them.
     */
    public static final int material_clock_period_toggle_land = 2131624108;
    public static final int material_clockface_textview = 2131624109;
    public static final int material_clockface_view = 2131624110;
    public static final int material_radial_view_group = 2131624111;
    public static final int material_textinput_timepicker = 2131624112;
    public static final int material_time_chip = 2131624113;
    public static final int material_time_input = 2131624114;
    public static final int material_timepicker = 2131624115;
    public static final int material_timepicker_dialog = 2131624116;
    public static final int material_timepicker_textinput_display = 2131624117;
    /**
     * These eight names share a prefix with values from 2131624119 to 2131624129, skipping
     * 2131624123, 2131624125 and 2131624126.
     */
    public static final int max_native_ad_banner_icon_and_text_layout = 2131624119;
    public static final int max_native_ad_banner_view = 2131624120;
    public static final int max_native_ad_leader_view = 2131624121;
    public static final int max_native_ad_media_banner_view = 2131624122;
    public static final int max_native_ad_mrec_view = 2131624124;
    public static final int max_native_ad_vertical_banner_view = 2131624127;
    public static final int max_native_ad_vertical_leader_view = 2131624128;
    public static final int max_native_ad_vertical_media_banner_view = 2131624129;
    public static final int mbridge_bt_container = 2131624130;
    public static final int mbridge_cm_alertview = 2131624131;
    public static final int mbridge_more_offer_activity = 2131624134;
    public static final int mbridge_playercommon_player_view = 2131624139;
    public static final int mbridge_reward_activity_video_templete = 2131624140;
    public static final int mbridge_reward_activity_video_templete_transparent = 2131624141;
    public static final int mbridge_reward_clickable_cta = 2131624142;
    public static final int mbridge_reward_endcard_h5 = 2131624146;
    public static final int mbridge_reward_endcard_native_hor = 2131624149;
    public static final int mbridge_reward_endcard_native_land = 2131624150;
    public static final int mbridge_reward_endcard_vast = 2131624151;
    public static final int mbridge_reward_videoview_item = 2131624158;
    public static final int mediation_debugger_ad_unit_detail_activity = 2131624163;
    public static final int mediation_debugger_multi_ad_activity = 2131624168;
    /**
     * The mtrl_ entries form one unbroken run from 2131624169 to 2131624197, twenty-nine ids, so
     * within this stretch neighbouring names differ by exactly one.
     */
    public static final int mtrl_alert_dialog = 2131624169;
    public static final int mtrl_alert_dialog_actions = 2131624170;
    public static final int mtrl_alert_dialog_title = 2131624171;
    public static final int mtrl_alert_select_dialog_item = 2131624172;
    public static final int mtrl_alert_select_dialog_multichoice = 2131624173;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131624174;
    public static final int mtrl_calendar_day = 2131624175;
    public static final int mtrl_calendar_day_of_week = 2131624176;
    public static final int mtrl_calendar_days_of_week = 2131624177;
    public static final int mtrl_calendar_horizontal = 2131624178;
    public static final int mtrl_calendar_month = 2131624179;
    public static final int mtrl_calendar_month_labeled = 2131624180;
    public static final int mtrl_calendar_month_navigation = 2131624181;
    public static final int mtrl_calendar_months = 2131624182;
    public static final int mtrl_calendar_vertical = 2131624183;
    public static final int mtrl_calendar_year = 2131624184;
    public static final int mtrl_layout_snackbar = 2131624185;
    public static final int mtrl_layout_snackbar_include = 2131624186;
    public static final int mtrl_navigation_rail_item = 2131624187;
    public static final int mtrl_picker_actions = 2131624188;
    public static final int mtrl_picker_dialog = 2131624189;
    public static final int mtrl_picker_fullscreen = 2131624190;
    public static final int mtrl_picker_header_dialog = 2131624191;
    public static final int mtrl_picker_header_fullscreen = 2131624192;
    public static final int mtrl_picker_header_selection_text = 2131624193;
    public static final int mtrl_picker_header_title_text = 2131624194;
    public static final int mtrl_picker_header_toggle = 2131624195;
    public static final int mtrl_picker_text_input_date = 2131624196;
    public static final int mtrl_picker_text_input_date_range = 2131624197;
    /**
     * The notification_ entries are fifteen consecutive ids, 2131624202 through 2131624216.
     */
    public static final int notification_action = 2131624202;
    public static final int notification_action_tombstone = 2131624203;
    public static final int notification_media_action = 2131624204;
    public static final int notification_media_cancel_action = 2131624205;
    public static final int notification_template_big_media = 2131624206;
    public static final int notification_template_big_media_custom = 2131624207;
    public static final int notification_template_big_media_narrow = 2131624208;
    public static final int notification_template_big_media_narrow_custom = 2131624209;
    public static final int notification_template_custom_big = 2131624210;
    public static final int notification_template_icon_group = 2131624211;
    public static final int notification_template_lines_media = 2131624212;
    public static final int notification_template_media = 2131624213;
    public static final int notification_template_media_custom = 2131624214;
    public static final int notification_template_part_chronometer = 2131624215;
    public static final int notification_template_part_time = 2131624216;
    public static final int player_count_down = 2131624220;
    /**
     * The three select_dialog_ layouts are consecutive, 2131624245 to 2131624247, and the
     * single-choice and multi-choice forms are separate ids.
     */
    public static final int select_dialog_item_material = 2131624245;
    public static final int select_dialog_multichoice_material = 2131624246;
    public static final int select_dialog_singlechoice_material = 2131624247;
    public static final int smaato_sdk_core_activity_internal_browser = 2131624248;
    public static final int smaato_sdk_interstitial_activity = 2131624249;
    public static final int smaato_sdk_interstitial_splash_activity = 2131624250;
    public static final int smaato_sdk_rewarded_ads_activity = 2131624251;
    public static final int smaato_sdk_richmedia_layout_closable = 2131624252;
    public static final int smaato_sdk_video_player_view = 2131624253;
    public static final int smaato_sdk_video_vast_video_player_view = 2131624254;
    public static final int support_simple_spinner_dropdown_item = 2131624256;
    /**
     * The test_ layouts run from 2131624257 to 2131624266, and the five text_view_ variants that
     * follow continue the same run up to 2131624271; each variant is its own id, so code comparing
     * ids treats them as unrelated layouts.
     */
    public static final int test_action_chip = 2131624257;
    public static final int test_chip_zero_corner_radius = 2131624258;
    public static final int test_design_checkbox = 2131624259;
    public static final int test_design_radiobutton = 2131624260;
    public static final int test_navigation_bar_item_layout = 2131624261;
    public static final int test_reflow_chipgroup = 2131624262;
    public static final int test_toolbar = 2131624263;
    public static final int test_toolbar_custom_background = 2131624264;
    public static final int test_toolbar_elevation = 2131624265;
    public static final int test_toolbar_surface = 2131624266;
    public static final int text_view_with_line_height_from_appearance = 2131624267;
    public static final int text_view_with_line_height_from_layout = 2131624268;
    public static final int text_view_with_line_height_from_style = 2131624269;
    public static final int text_view_with_theme_line_height = 2131624270;
    public static final int text_view_without_line_height = 2131624271;
    /**
     * In this run, names ending in _h and _v come in pairs whose _h id is exactly one lower than
     * its _v partner, as with 2131624276 and 2131624277; that is a fact of the listed values, not
     * a rule callers may use to compute one id from the other.
     */
    public static final int tt_activity_full_image_mode_3_h = 2131624276;
    public static final int tt_activity_full_image_mode_3_v = 2131624277;
    public static final int tt_activity_full_image_model_173_h = 2131624278;
    public static final int tt_activity_full_image_model_173_v = 2131624279;
    public static final int tt_activity_full_image_model_33_h = 2131624280;
    public static final int tt_activity_full_image_model_33_v = 2131624281;
    public static final int tt_activity_full_image_model_3_191_h = 2131624282;
    public static final int tt_activity_full_image_model_3_191_v = 2131624283;
    public static final int tt_activity_reward_and_full_endcard = 2131624290;
    public static final int tt_activity_reward_and_full_video_bar = 2131624291;
    public static final int tt_activity_reward_and_full_video_new_bar = 2131624292;
    public static final int tt_activity_ttlandingpage = 2131624295;
    public static final int tt_activity_ttlandingpage_playable = 2131624296;
    public static final int tt_activity_videolandingpage = 2131624297;
    public static final int tt_activity_website = 2131624299;
    /**
     * tt_backup_ad and tt_backup_ad1 differ by one character in name and by one in value,
     * 2131624304 and 2131624305, yet they are unrelated ids.
     */
    public static final int tt_backup_ad = 2131624304;
    public static final int tt_backup_ad1 = 2131624305;
    public static final int tt_backup_ad_round_top_right = 2131624306;
    public static final int tt_backup_banner_layout1 = 2131624307;
    public static final int tt_backup_banner_layout4 = 2131624308;
    public static final int tt_backup_banner_layout4_video = 2131624309;
    public static final int tt_backup_full_reward = 2131624310;
    public static final int tt_browser_download_layout = 2131624313;
    public static final int tt_browser_titlebar = 2131624316;
    public static final int tt_browser_titlebar_for_dark = 2131624317;
    public static final int tt_custom_dailog_layout = 2131624318;
    public static final int tt_dialog_listview_item = 2131624319;
    public static final int tt_dislike_dialog_layout = 2131624320;
    public static final int tt_insert_ad_layout = 2131624330;
    /**
     * The interaction_style group spans 2131624331 to 2131624339 without gaps; some names carry
     * only an _h suffix or none at all, so a caller cannot assume every style has both an _h and a
     * _v id.
     */
    public static final int tt_interaction_style_16_9_h = 2131624331;
    public static final int tt_interaction_style_16_9_v = 2131624332;
    public static final int tt_interaction_style_1_1 = 2131624333;
    public static final int tt_interaction_style_2_3 = 2131624334;
    public static final int tt_interaction_style_2_3_h = 2131624335;
    public static final int tt_interaction_style_3_2 = 2131624336;
    public static final int tt_interaction_style_3_2_h = 2131624337;
    public static final int tt_interaction_style_9_16_h = 2131624338;
    public static final int tt_interaction_style_9_16_v = 2131624339;
    public static final int tt_native_video_ad_view = 2131624340;
    public static final int tt_native_video_img_cover_layout = 2131624341;
    public static final int tt_pangle_ad_banner_layout_600_150 = 2131624342;
    public static final int tt_pangle_ad_banner_layout_600_300 = 2131624343;
    public static final int tt_pangle_ad_instersitial_layout_2_3 = 2131624344;
    public static final int tt_pangle_ad_instersitial_layout_3_2 = 2131624345;
    public static final int tt_pangle_ad_instersitial_layout_3_2_1_1 = 2131624346;
    public static final int tt_pangle_native_image_video_layout = 2131624347;
    public static final int tt_playable_loading_layout = 2131624348;
    public static final int tt_privacy_dialog = 2131624349;
    public static final int tt_top_full_1 = 2131624351;
    public static final int tt_top_reward_1 = 2131624352;
    public static final int tt_top_reward_dislike_2 = 2131624353;
    /**
     * These last entries reach 2131624360, the largest value in the class; every value here is
     * positive and below Integer.MAX_VALUE (2147483647), so each id fits in an int as written.
     */
    public static final int tt_video_ad_cover_layout = 2131624355;
    public static final int tt_video_detail_layout = 2131624356;
    public static final int tt_video_draw_btn_layout = 2131624357;
    public static final int tt_video_play_layout_for_live = 2131624358;
    public static final int tt_video_traffic_tip = 2131624359;
    public static final int tt_video_traffic_tips_layout = 2131624360;

    /**
     * The private constructor is the only constructor, so no instance can be created from outside
     * the class and all access goes through the static fields.
     */
    private R$layout() {}
}
