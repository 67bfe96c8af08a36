package com.draletro.paper.lib.billing;

public final class R {
  private R() {}

  public static final class interpolator {
    private interpolator() {}

    public static final int btn_checkbox_checked_mtrl_animation_interpolator_0 = 0x7f0d0000;

    public static final int btn_checkbox_checked_mtrl_animation_interpolator_1 = 0x7f0d0001;

    public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_0 = 0x7f0d0002;

    public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_1 = 0x7f0d0003;

    public static final int btn_radio_to_off_mtrl_animation_interpolator_0 = 0x7f0d0004;

    public static final int btn_radio_to_on_mtrl_animation_interpolator_0 = 0x7f0d0005;

    public static final int fast_out_slow_in = 0x7f0d0006;

    public static final int mtrl_fast_out_linear_in = 0x7f0d0007;

    public static final int mtrl_fast_out_slow_in = 0x7f0d0008;

    public static final int mtrl_linear = 0x7f0d0009;

    public static final int mtrl_linear_out_slow_in = 0x7f0d000a;
  }

  public static final class layout {
    private layout() {}

    public static final int abc_action_bar_title_item = 0x7f0e0000;

    public static final int abc_action_bar_up_container = 0x7f0e0001;

    public static final int abc_action_menu_item_layout = 0x7f0e0002;

    public static final int abc_action_menu_layout = 0x7f0e0003;

    public static final int abc_action_mode_bar = 0x7f0e0004;

    public static final int abc_action_mode_close_item_material = 0x7f0e0005;

    public static final int abc_activity_chooser_view = 0x7f0e0006;

    public static final int abc_activity_chooser_view_list_item = 0x7f0e0007;

    public static final int abc_alert_dialog_button_bar_material = 0x7f0e0008;

    public static final int abc_alert_dialog_material = 0x7f0e0009;

    public static final int abc_alert_dialog_title_material = 0x7f0e000a;

    public static final int abc_cascading_menu_item_layout = 0x7f0e000b;

    public static final int abc_dialog_title_material = 0x7f0e000c;

    public static final int abc_expanded_menu_layout = 0x7f0e000d;

    public static final int abc_list_menu_item_checkbox = 0x7f0e000e;

    public static final int abc_list_menu_item_icon = 0x7f0e000f;

    public static final int abc_list_menu_item_layout = 0x7f0e0010;

    public static final int abc_list_menu_item_radio = 0x7f0e0011;

    public static final int abc_popup_menu_header_item_layout = 0x7f0e0012;

    public static final int abc_popup_menu_item_layout = 0x7f0e0013;

    public static final int abc_screen_content_include = 0x7f0e0014;

    public static final int abc_screen_simple = 0x7f0e0015;

    public static final int abc_screen_simple_overlay_action_mode = 0x7f0e0016;

    public static final int abc_screen_toolbar = 0x7f0e0017;

    public static final int abc_search_dropdown_item_icons_2line = 0x7f0e0018;

    public static final int abc_search_view = 0x7f0e0019;

    public static final int abc_select_dialog_material = 0x7f0e001a;

    public static final int abc_tooltip = 0x7f0e001b;

    public static final int browser_actions_context_menu_page = 0x7f0e0034;

    public static final int browser_actions_context_menu_row = 0x7f0e0035;

    public static final int content_info_layout = 0x7f0e003c;

    public static final int controls = 0x7f0e003d;

    public static final int custom_dialog = 0x7f0e003f;

    public static final int design_bottom_navigation_item = 0x7f0e0040;

    public static final int design_bottom_sheet_dialog = 0x7f0e0041;

    public static final int design_layout_snackbar = 0x7f0e0042;

    public static final int design_layout_snackbar_include = 0x7f0e0043;

    public static final int design_layout_tab_icon = 0x7f0e0044;

    public static final int design_layout_tab_text = 0x7f0e0045;

    public static final int design_menu_item_action_area = 0x7f0e0046;

    public static final int design_navigation_item = 0x7f0e0047;

    public static final int design_navigation_item_header = 0x7f0e0048;

    public static final int design_navigation_item_separator = 0x7f0e0049;

    public static final int design_navigation_item_subheader = 0x7f0e004a;

    public static final int design_navigation_menu = 0x7f0e004b;

    public static final int design_navigation_menu_item = 0x7f0e004c;

    public static final int design_text_input_end_icon = 0x7f0e004d;

    public static final int design_text_input_start_icon = 0x7f0e004e;

    public static final int end_card = 0x7f0e0053;

    public static final int ew_policy_dialog_auth_exit_confirm = 0x7f0e0055;

    public static final int ew_policy_dialog_health_system = 0x7f0e0056;

    public static final int ew_policy_dialog_health_tips = 0x7f0e0057;

    public static final int ew_policy_dialog_network_error = 0x7f0e0058;

    public static final int ew_policy_dialog_policy_exit_confirm = 0x7f0e0059;

    public static final int ew_policy_dialog_private_policy = 0x7f0e005a;

    public static final int ew_policy_dialog_private_policy_gp = 0x7f0e005b;

    public static final int ew_policy_dialog_real_name_auth = 0x7f0e005c;

    public static final int ew_policy_dialog_school_age = 0x7f0e005d;

    public static final int ew_policy_toast = 0x7f0e005e;

    public static final int eyewind_sdk_toast_layout = 0x7f0e007c;

    public static final int ia_buffering_overlay = 0x7f0e009d;

    public static final int ia_default_video_end_card = 0x7f0e009f;

    public static final int ia_fullscreen_activity = 0x7f0e00a0;

    public static final int ia_rich_media_video = 0x7f0e00a1;

    public static final int ia_video_view = 0x7f0e00a2;

    public static final int linear_player_count_down = 0x7f0e00a4;

    public static final int loading_alert = 0x7f0e00a5;

    public static final int material_chip_input_combo = 0x7f0e00a8;

    public static final int material_clock_display = 0x7f0e00a9;

    public static final int material_clock_display_divider = 0x7f0e00aa;

    public static final int material_clock_period_toggle = 0x7f0e00ab;

    public static final int material_clock_period_toggle_land = 0x7f0e00ac;

    public static final int material_clockface_textview = 0x7f0e00ad;

    public static final int material_clockface_view = 0x7f0e00ae;

    public static final int material_radial_view_group = 0x7f0e00af;

    public static final int material_textinput_timepicker = 0x7f0e00b0;

    public static final int material_time_chip = 0x7f0e00b1;

    public static final int material_time_input = 0x7f0e00b2;

    public static final int material_timepicker = 0x7f0e00b3;

    public static final int material_timepicker_dialog = 0x7f0e00b4;

    public static final int material_timepicker_textinput_display = 0x7f0e00b5;

    public static final int max_native_ad_banner_icon_and_text_layout = 0x7f0e00b7;

    public static final int max_native_ad_banner_view = 0x7f0e00b8;

    public static final int max_native_ad_leader_view = 0x7f0e00b9;

    public static final int max_native_ad_media_banner_view = 0x7f0e00ba;

    public static final int max_native_ad_mrec_view = 0x7f0e00bc;

    public static final int max_native_ad_vertical_banner_view = 0x7f0e00bf;

    public static final int max_native_ad_vertical_leader_view = 0x7f0e00c0;

    public static final int max_native_ad_vertical_media_banner_view = 0x7f0e00c1;

    public static final int mbridge_bt_container = 0x7f0e00c2;

    public static final int mbridge_cm_alertview = 0x7f0e00c3;

    public static final int mbridge_more_offer_activity = 0x7f0e00c6;

    public static final int mbridge_playercommon_player_view = 0x7f0e00cb;

    public static final int mbridge_reward_activity_video_templete = 0x7f0e00cc;

    public static final int mbridge_reward_activity_video_templete_transparent = 0x7f0e00cd;

    public static final int mbridge_reward_clickable_cta = 0x7f0e00ce;

    public static final int mbridge_reward_endcard_h5 = 0x7f0e00d2;

    public static final int mbridge_reward_endcard_native_hor = 0x7f0e00d5;

    public static final int mbridge_reward_endcard_native_land = 0x7f0e00d6;

    public static final int mbridge_reward_endcard_vast = 0x7f0e00d7;

    public static final int mbridge_reward_videoview_item = 0x7f0e00de;

    public static final int mediation_debugger_ad_unit_detail_activity = 0x7f0e00e3;

    public static final int mediation_debugger_multi_ad_activity = 0x7f0e00e8;

    public static final int mtrl_alert_dialog = 0x7f0e00e9;

    public static final int mtrl_alert_dialog_actions = 0x7f0e00ea;

    public static final int mtrl_alert_dialog_title = 0x7f0e00eb;

    public static final int mtrl_alert_select_dialog_item = 0x7f0e00ec;

    public static final int mtrl_alert_select_dialog_multichoice = 0x7f0e00ed;

    public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0e00ee;

    public static final int mtrl_calendar_day = 0x7f0e00ef;

    public static final int mtrl_calendar_day_of_week = 0x7f0e00f0;

    public static final int mtrl_calendar_days_of_week = 0x7f0e00f1;

    public static final int mtrl_calendar_horizontal = 0x7f0e00f2;

    public static final int mtrl_calendar_month = 0x7f0e00f3;

    public static final int mtrl_calendar_month_labeled = 0x7f0e00f4;

    public static final int mtrl_calendar_month_navigation = 0x7f0e00f5;

    public static final int mtrl_calendar_months = 0x7f0e00f6;

    public static final int mtrl_calendar_vertical = 0x7f0e00f7;

    public static final int mtrl_calendar_year = 0x7f0e00f8;

    public static final int mtrl_layout_snackbar = 0x7f0e00f9;

    public static final int mtrl_layout_snackbar_include = 0x7f0e00fa;

    public static final int mtrl_picker_actions = 0x7f0e00fc;

    public static final int mtrl_picker_dialog = 0x7f0e00fd;

    public static final int mtrl_picker_fullscreen = 0x7f0e00fe;

    public static final int mtrl_picker_header_dialog = 0x7f0e00ff;

    public static final int mtrl_picker_header_fullscreen = 0x7f0e0100;

    public static final int mtrl_picker_header_selection_text = 0x7f0e0101;

    public static final int mtrl_picker_header_title_text = 0x7f0e0102;

    public static final int mtrl_picker_header_toggle = 0x7f0e0103;

    public static final int mtrl_picker_text_input_date = 0x7f0e0104;

    public static final int mtrl_picker_text_input_date_range = 0x7f0e0105;

    public static final int notification_action = 0x7f0e010a;

    public static final int notification_action_tombstone = 0x7f0e010b;

    public static final int notification_media_action = 0x7f0e010c;

    public static final int notification_media_cancel_action = 0x7f0e010d;

    public static final int notification_template_big_media = 0x7f0e010e;

    public static final int notification_template_big_media_custom = 0x7f0e010f;

    public static final int notification_template_big_media_narrow = 0x7f0e0110;

    public static final int notification_template_big_media_narrow_custom = 0x7f0e0111;

    public static final int notification_template_custom_big = 0x7f0e0112;

    public static final int notification_template_icon_group = 0x7f0e0113;

    public static final int notification_template_lines_media = 0x7f0e0114;

    public static final int notification_template_media = 0x7f0e0115;

    public static final int notification_template_media_custom = 0x7f0e0116;

    public static final int notification_template_part_chronometer = 0x7f0e0117;

    public static final int notification_template_part_time = 0x7f0e0118;

    public static final int player_count_down = 0x7f0e011c;

    public static final int select_dialog_item_material = 0x7f0e0135;

    public static final int select_dialog_multichoice_material = 0x7f0e0136;

    public static final int select_dialog_singlechoice_material = 0x7f0e0137;

    public static final int smaato_sdk_core_activity_internal_browser = 0x7f0e0138;

    public static final int smaato_sdk_interstitial_activity = 0x7f0e0139;

    public static final int smaato_sdk_interstitial_splash_activity = 0x7f0e013a;

    public static final int smaato_sdk_rewarded_ads_activity = 0x7f0e013b;

    public static final int smaato_sdk_richmedia_layout_closable = 0x7f0e013c;

    public static final int smaato_sdk_video_player_view = 0x7f0e013d;

    public static final int smaato_sdk_video_vast_video_player_view = 0x7f0e013e;

    public static final int support_simple_spinner_dropdown_item = 0x7f0e0140;

    public static final int test_action_chip = 0x7f0e0141;

    public static final int test_chip_zero_corner_radius = 0x7f0e0142;

    public static final int test_design_checkbox = 0x7f0e0143;

    public static final int test_design_radiobutton = 0x7f0e0144;

    public static final int test_reflow_chipgroup = 0x7f0e0146;

    public static final int test_toolbar = 0x7f0e0147;

    public static final int test_toolbar_custom_background = 0x7f0e0148;

    public static final int test_toolbar_elevation = 0x7f0e0149;

    public static final int test_toolbar_surface = 0x7f0e014a;

    public static final int text_view_with_line_height_from_appearance = 0x7f0e014b;

    public static final int text_view_with_line_height_from_layout = 0x7f0e014c;

    public static final int text_view_with_line_height_from_style = 0x7f0e014d;

    public static final int text_view_with_theme_line_height = 0x7f0e014e;

    public static final int text_view_without_line_height = 0x7f0e014f;

    public static final int tt_activity_full_image_mode_3_h = 0x7f0e0154;

    public static final int tt_activity_full_image_mode_3_v = 0x7f0e0155;

    public static final int tt_activity_full_image_model_173_h = 0x7f0e0156;

    public static final int tt_activity_full_image_model_173_v = 0x7f0e0157;

    public static final int tt_activity_full_image_model_33_h = 0x7f0e0158;

    public static final int tt_activity_full_image_model_33_v = 0x7f0e0159;

    public static final int tt_activity_full_image_model_3_191_h = 0x7f0e015a;

    public static final int tt_activity_full_image_model_3_191_v = 0x7f0e015b;

    public static final int tt_activity_reward_and_full_endcard = 0x7f0e0162;

    public static final int tt_activity_reward_and_full_video_bar = 0x7f0e0163;

    public static final int tt_activity_reward_and_full_video_new_bar = 0x7f0e0164;

    public static final int tt_activity_ttlandingpage = 0x7f0e0167;

    public static final int tt_activity_ttlandingpage_playable = 0x7f0e0168;

    public static final int tt_activity_videolandingpage = 0x7f0e0169;

    public static final int tt_activity_website = 0x7f0e016b;

    public static final int tt_backup_ad = 0x7f0e0170;

    public static final int tt_backup_ad1 = 0x7f0e0171;

    public static final int tt_backup_ad_round_top_right = 0x7f0e0172;

    public static final int tt_backup_banner_layout1 = 0x7f0e0173;

    public static final int tt_backup_banner_layout4 = 0x7f0e0174;

    public static final int tt_backup_banner_layout4_video = 0x7f0e0175;

    public static final int tt_backup_full_reward = 0x7f0e0176;

    public static final int tt_browser_download_layout = 0x7f0e0179;

    public static final int tt_browser_titlebar = 0x7f0e017c;

    public static final int tt_browser_titlebar_for_dark = 0x7f0e017d;

    public static final int tt_custom_dailog_layout = 0x7f0e017e;

    public static final int tt_dialog_listview_item = 0x7f0e017f;

    public static final int tt_dislike_dialog_layout = 0x7f0e0180;

    public static final int tt_insert_ad_layout = 0x7f0e018a;

    public static final int tt_interaction_style_16_9_h = 0x7f0e018b;

    public static final int tt_interaction_style_16_9_v = 0x7f0e018c;

    public static final int tt_interaction_style_1_1 = 0x7f0e018d;

    public static final int tt_interaction_style_2_3 = 0x7f0e018e;

    public static final int tt_interaction_style_2_3_h = 0x7f0e018f;

    public static final int tt_interaction_style_3_2 = 0x7f0e0190;

    public static final int tt_interaction_style_3_2_h = 0x7f0e0191;

    public static final int tt_interaction_style_9_16_h = 0x7f0e0192;

    public static final int tt_interaction_style_9_16_v = 0x7f0e0193;

    public static final int tt_native_video_ad_view = 0x7f0e0194;

    public static final int tt_native_video_img_cover_layout = 0x7f0e0195;

    public static final int tt_pangle_ad_banner_layout_600_150 = 0x7f0e0196;

    public static final int tt_pangle_ad_banner_layout_600_300 = 0x7f0e0197;

    public static final int tt_pangle_ad_instersitial_layout_2_3 = 0x7f0e0198;

    public static final int tt_pangle_ad_instersitial_layout_3_2 = 0x7f0e0199;

    public static final int tt_pangle_ad_instersitial_layout_3_2_1_1 = 0x7f0e019a;

    public static final int tt_pangle_native_image_video_layout = 0x7f0e019b;

    public static final int tt_playable_loading_layout = 0x7f0e019c;

    public static final int tt_privacy_dialog = 0x7f0e019d;

    public static final int tt_top_full_1 = 0x7f0e019f;

    public static final int tt_top_reward_1 = 0x7f0e01a0;

    public static final int tt_top_reward_dislike_2 = 0x7f0e01a1;

    public static final int tt_video_ad_cover_layout = 0x7f0e01a3;

    public static final int tt_video_detail_layout = 0x7f0e01a4;

    public static final int tt_video_draw_btn_layout = 0x7f0e01a5;

    public static final int tt_video_play_layout_for_live = 0x7f0e01a6;

    public static final int tt_video_traffic_tip = 0x7f0e01a7;

    public static final int tt_video_traffic_tips_layout = 0x7f0e01a8;
  }

  public static final class menu {
    private menu() {}

    public static final int mediation_debugger_activity_menu = 0x7f0f0003;
  }

  public static final class plurals {
    private plurals() {}

    public static final int mtrl_badge_content_description = 0x7f110002;
  }

  public static final class raw {
    private raw() {}

    public static final int ew_policy_cn_policy = 0x7f120000;

    public static final int ew_policy_cn_terms = 0x7f120001;

    public static final int ew_policy_gp_policy = 0x7f120002;

    public static final int ew_policy_gp_terms = 0x7f120003;

    public static final int html_player_vast = 0x7f120005;
  }
}
