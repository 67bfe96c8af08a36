/*
 * Maps each layout name to a fixed int identifier, so other code can refer to a layout by name
 * rather than by number. The class is final and its constructor private, so it is used only
 * through static access. Every value shares the upper half 0x7F0E and differs in the low 16 bits,
 * which rise with each declaration as the names run in sorted order. The low halves skip many
 * values, so the constants do not form a contiguous range and no value can be worked out by
 * arithmetic on another.
 */
package com.draletro.paper.lib.config;

public final class  R$layout {

  /**
   * With the constructor private and the class final, no instances or subclasses can exist, and a
   * reference such as R$layout.abc_tooltip is the only way to reach a value.
   */
  private  R$layout() {}

  /**
   * Each field is a compile-time constant, so Java inlines its value into every class that reads
   * it; after changing a number here, those classes must be rebuilt or they keep using the old
   * value.
   */
  public static final int abc_action_bar_title_item = 0x7F0E0000;

  public static final int abc_action_bar_up_container = 0x7F0E0001;

  public static final int abc_action_menu_item_layout = 0x7F0E0002;

  public static final int abc_action_menu_layout = 0x7F0E0003;

  public static final int abc_action_mode_bar = 0x7F0E0004;

  public static final int abc_action_mode_close_item_material = 0x7F0E0005;

  public static final int abc_activity_chooser_view = 0x7F0E0006;

  public static final int abc_activity_chooser_view_list_item = 0x7F0E0007;

  public static final int abc_alert_dialog_button_bar_material = 0x7F0E0008;

  public static final int abc_alert_dialog_material = 0x7F0E0009;

  public static final int abc_alert_dialog_title_material = 0x7F0E000A;

  public static final int abc_cascading_menu_item_layout = 0x7F0E000B;

  public static final int abc_dialog_title_material = 0x7F0E000C;

  public static final int abc_expanded_menu_layout = 0x7F0E000D;

  /**
   * Constant expressions like these can be used as switch case labels, and two equal values in one
   * switch will not compile, so every number in this class must stay unique.
   */
  public static final int abc_list_menu_item_checkbox = 0x7F0E000E;

  public static final int abc_list_menu_item_icon = 0x7F0E000F;

  public static final int abc_list_menu_item_layout = 0x7F0E0010;

  public static final int abc_list_menu_item_radio = 0x7F0E0011;

  public static final int abc_popup_menu_header_item_layout = 0x7F0E0012;

  public static final int abc_popup_menu_item_layout = 0x7F0E0013;

  public static final int abc_screen_content_include = 0x7F0E0014;

  public static final int abc_screen_simple = 0x7F0E0015;

  public static final int abc_screen_simple_overlay_action_mode = 0x7F0E0016;

  public static final int abc_screen_toolbar = 0x7F0E0017;

  public static final int abc_search_dropdown_item_icons_2line = 0x7F0E0018;

  public static final int abc_search_view = 0x7F0E0019;

  public static final int abc_select_dialog_material = 0x7F0E001A;

  public static final int abc_tooltip = 0x7F0E001B;

  /**
   * The low half jumps from 0x001B on the line above to 0x0034 here, leaving the 24 values 0x001C
   * through 0x0033 without a name; code that steps through the range one by one will hit numbers
   * that match no field.
   */
  public static final int browser_actions_context_menu_page = 0x7F0E0034;

  public static final int browser_actions_context_menu_row = 0x7F0E0035;

  /**
   * Another gap: 0x0035 to 0x003C leaves 0x0036 through 0x003B, six values, unnamed.
   */
  public static final int content_info_layout = 0x7F0E003C;

  public static final int controls = 0x7F0E003D;

  /**
   * 0x003D to 0x003F skips only 0x003E, so even neighbouring names cannot be assumed to differ by
   * one.
   */
  public static final int custom_dialog = 0x7F0E003F;

  public static final int design_bottom_navigation_item = 0x7F0E0040;

  public static final int design_bottom_sheet_dialog = 0x7F0E0041;

  public static final int design_layout_snackbar = 0x7F0E0042;

  public static final int design_layout_snackbar_include = 0x7F0E0043;

  public static final int design_layout_tab_icon = 0x7F0E0044;

  public static final int design_layout_tab_text = 0x7F0E0045;

  public static final int design_menu_item_action_area = 0x7F0E0046;

  public static final int design_navigation_item = 0x7F0E0047;

  public static final int design_navigation_item_header = 0x7F0E0048;

  public static final int design_navigation_item_separator = 0x7F0E0049;

  public static final int design_navigation_item_subheader = 0x7F0E004A;

  public static final int design_navigation_menu = 0x7F0E004B;

  public static final int design_navigation_menu_item = 0x7F0E004C;

  public static final int design_text_input_end_icon = 0x7F0E004D;

  public static final int design_text_input_start_icon = 0x7F0E004E;

  /**
   * 0x004E to 0x0053 skips four values, and the next field skips 0x0054 as well.
   */
  public static final int end_card = 0x7F0E0053;

  public static final int ew_policy_dialog_auth_exit_confirm = 0x7F0E0055;

  public static final int ew_policy_dialog_health_system = 0x7F0E0056;

  public static final int ew_policy_dialog_health_tips = 0x7F0E0057;

  public static final int ew_policy_dialog_network_error = 0x7F0E0058;

  public static final int ew_policy_dialog_policy_exit_confirm = 0x7F0E0059;

  public static final int ew_policy_dialog_private_policy = 0x7F0E005A;

  public static final int ew_policy_dialog_private_policy_gp = 0x7F0E005B;

  public static final int ew_policy_dialog_real_name_auth = 0x7F0E005C;

  public static final int ew_policy_dialog_school_age = 0x7F0E005D;

  public static final int ew_policy_toast = 0x7F0E005E;

  /**
   * One of the widest gaps: from 0x005E to 0x007C, the 29 values 0x005F through 0x007B have no
   * constant.
   */
  public static final int eyewind_sdk_toast_layout = 0x7F0E007C;

  /**
   * 0x007C to 0x009D leaves 32 more values (0x007D through 0x009C) unnamed.
   */
  public static final int ia_buffering_overlay = 0x7F0E009D;

  public static final int ia_default_video_end_card = 0x7F0E009F;

  public static final int ia_fullscreen_activity = 0x7F0E00A0;

  public static final int ia_rich_media_video = 0x7F0E00A1;

  public static final int ia_video_view = 0x7F0E00A2;

  public static final int linear_player_count_down = 0x7F0E00A4;

  public static final int loading_alert = 0x7F0E00A5;

  public static final int material_chip_input_combo = 0x7F0E00A8;

  public static final int material_clock_display = 0x7F0E00A9;

  public static final int material_clock_display_divider = 0x7F0E00AA;

  public static final int material_clock_period_toggle = 0x7F0E00AB;

  public static final int material_clock_period_toggle_land = 0x7F0E00AC;

  public static final int material_clockface_textview = 0x7F0E00AD;

  public static final int material_clockface_view = 0x7F0E00AE;

  public static final int material_radial_view_group = 0x7F0E00AF;

  public static final int material_textinput_timepicker = 0x7F0E00B0;

  public static final int material_time_chip = 0x7F0E00B1;

  public static final int material_time_input = 0x7F0E00B2;

  public static final int material_timepicker = 0x7F0E00B3;

  public static final int material_timepicker_dialog = 0x7F0E00B4;

  public static final int material_timepicker_textinput_display = 0x7F0E00B5;

  /**
   * Values rise strictly from one field to the next throughout the class, which also makes them
   * pairwise distinct; a new name inserted in sorted order with a value between its neighbours
   * keeps that true, and checking the neighbours alone confirms it.
   */
  public static final int max_native_ad_banner_icon_and_text_layout = 0x7F0E00B7;

  public static final int max_native_ad_banner_view = 0x7F0E00B8;

  public static final int max_native_ad_leader_view = 0x7F0E00B9;

  public static final int max_native_ad_media_banner_view = 0x7F0E00BA;

  public static final int max_native_ad_mrec_view = 0x7F0E00BC;

  public static final int max_native_ad_vertical_banner_view = 0x7F0E00BF;

  public static final int max_native_ad_vertical_leader_view = 0x7F0E00C0;

  public static final int max_native_ad_vertical_media_banner_view = 0x7F0E00C1;

  public static final int mbridge_bt_container = 0x7F0E00C2;

  public static final int mbridge_cm_alertview = 0x7F0E00C3;

  public static final int mbridge_more_offer_activity = 0x7F0E00C6;

  public static final int mbridge_playercommon_player_view = 0x7F0E00CB;

  public static final int mbridge_reward_activity_video_templete = 0x7F0E00CC;

  public static final int mbridge_reward_activity_video_templete_transparent = 0x7F0E00CD;

  public static final int mbridge_reward_clickable_cta = 0x7F0E00CE;

  public static final int mbridge_reward_endcard_h5 = 0x7F0E00D2;

  public static final int mbridge_reward_endcard_native_hor = 0x7F0E00D5;

  public static final int mbridge_reward_endcard_native_land = 0x7F0E00D6;

  public static final int mbridge_reward_endcard_vast = 0x7F0E00D7;

  public static final int mbridge_reward_videoview_item = 0x7F0E00DE;

  public static final int mediation_debugger_ad_unit_detail_activity = 0x7F0E00E3;

  /**
   * 0x00E3 on the line above to 0x00E8 here skips four values, and the next field follows directly
   * at 0x00E9.
   */
  public static final int mediation_debugger_multi_ad_activity = 0x7F0E00E8;

  public static final int mtrl_alert_dialog = 0x7F0E00E9;

  public static final int mtrl_alert_dialog_actions = 0x7F0E00EA;

  public static final int mtrl_alert_dialog_title = 0x7F0E00EB;

  public static final int mtrl_alert_select_dialog_item = 0x7F0E00EC;

  public static final int mtrl_alert_select_dialog_multichoice = 0x7F0E00ED;

  public static final int mtrl_alert_select_dialog_singlechoice = 0x7F0E00EE;

  public static final int mtrl_calendar_day = 0x7F0E00EF;

  public static final int mtrl_calendar_day_of_week = 0x7F0E00F0;

  public static final int mtrl_calendar_days_of_week = 0x7F0E00F1;

  public static final int mtrl_calendar_horizontal = 0x7F0E00F2;

  public static final int mtrl_calendar_month = 0x7F0E00F3;

  public static final int mtrl_calendar_month_labeled = 0x7F0E00F4;

  public static final int mtrl_calendar_month_navigation = 0x7F0E00F5;

  public static final int mtrl_calendar_months = 0x7F0E00F6;

  public static final int mtrl_calendar_vertical = 0x7F0E00F7;

  public static final int mtrl_calendar_year = 0x7F0E00F8;

  public static final int mtrl_layout_snackbar = 0x7F0E00F9;

  public static final int mtrl_layout_snackbar_include = 0x7F0E00FA;

  public static final int mtrl_picker_actions = 0x7F0E00FC;

  public static final int mtrl_picker_dialog = 0x7F0E00FD;

  public static final int mtrl_picker_fullscreen = 0x7F0E00FE;

  public static final int mtrl_picker_header_dialog = 0x7F0E00FF;

  public static final int mtrl_picker_header_fullscreen = 0x7F0E0100;

  public static final int mtrl_picker_header_selection_text = 0x7F0E0101;

  public static final int mtrl_picker_header_title_text = 0x7F0E0102;

  public static final int mtrl_picker_header_toggle = 0x7F0E0103;

  public static final int mtrl_picker_text_input_date = 0x7F0E0104;

  public static final int mtrl_picker_text_input_date_range = 0x7F0E0105;

  /**
   * 0x0105 to 0x010A leaves the four values 0x0106 through 0x0109 unused.
   */
  public static final int notification_action = 0x7F0E010A;

  public static final int notification_action_tombstone = 0x7F0E010B;

  public static final int notification_media_action = 0x7F0E010C;

  public static final int notification_media_cancel_action = 0x7F0E010D;

  public static final int notification_template_big_media = 0x7F0E010E;

  public static final int notification_template_big_media_custom = 0x7F0E010F;

  public static final int notification_template_big_media_narrow = 0x7F0E0110;

  public static final int notification_template_big_media_narrow_custom = 0x7F0E0111;

  public static final int notification_template_custom_big = 0x7F0E0112;

  public static final int notification_template_icon_group = 0x7F0E0113;

  public static final int notification_template_lines_media = 0x7F0E0114;

  public static final int notification_template_media = 0x7F0E0115;

  public static final int notification_template_media_custom = 0x7F0E0116;

  public static final int notification_template_part_chronometer = 0x7F0E0117;

  public static final int notification_template_part_time = 0x7F0E0118;

  /**
   * 0x0118 to 0x011C skips three values, and the next field jumps to 0x0135, leaving the 24 values
   * 0x011D through 0x0134 with no constant.
   */
  public static final int player_count_down = 0x7F0E011C;

  public static final int select_dialog_item_material = 0x7F0E0135;

  public static final int select_dialog_multichoice_material = 0x7F0E0136;

  public static final int select_dialog_singlechoice_material = 0x7F0E0137;

  public static final int smaato_sdk_core_activity_internal_browser = 0x7F0E0138;

  public static final int smaato_sdk_interstitial_activity = 0x7F0E0139;

  public static final int smaato_sdk_interstitial_splash_activity = 0x7F0E013A;

  public static final int smaato_sdk_rewarded_ads_activity = 0x7F0E013B;

  public static final int smaato_sdk_richmedia_layout_closable = 0x7F0E013C;

  public static final int smaato_sdk_video_player_view = 0x7F0E013D;

  public static final int smaato_sdk_video_vast_video_player_view = 0x7F0E013E;

  public static final int support_simple_spinner_dropdown_item = 0x7F0E0140;

  public static final int test_action_chip = 0x7F0E0141;

  public static final int test_chip_zero_corner_radius = 0x7F0E0142;

  public static final int test_design_checkbox = 0x7F0E0143;

  public static final int test_design_radiobutton = 0x7F0E0144;

  public static final int test_reflow_chipgroup = 0x7F0E0146;

  public static final int test_toolbar = 0x7F0E0147;

  public static final int test_toolbar_custom_background = 0x7F0E0148;

  public static final int test_toolbar_elevation = 0x7F0E0149;

  public static final int test_toolbar_surface = 0x7F0E014A;

  public static final int text_view_with_line_height_from_appearance = 0x7F0E014B;

  public static final int text_view_with_line_height_from_layout = 0x7F0E014C;

  public static final int text_view_with_line_height_from_style = 0x7F0E014D;

  public static final int text_view_with_theme_line_height = 0x7F0E014E;

  public static final int text_view_without_line_height = 0x7F0E014F;

  /**
   * The names sort by character code: "mode_3" comes before "model_173" because '_' (0x5F) is
   * below 'l' (0x6C), which gives 0x0154 here and 0x0156 two fields down.
   */
  public static final int tt_activity_full_image_mode_3_h = 0x7F0E0154;

  public static final int tt_activity_full_image_mode_3_v = 0x7F0E0155;

  public static final int tt_activity_full_image_model_173_h = 0x7F0E0156;

  public static final int tt_activity_full_image_model_173_v = 0x7F0E0157;

  public static final int tt_activity_full_image_model_33_h = 0x7F0E0158;

  public static final int tt_activity_full_image_model_33_v = 0x7F0E0159;

  public static final int tt_activity_full_image_model_3_191_h = 0x7F0E015A;

  public static final int tt_activity_full_image_model_3_191_v = 0x7F0E015B;

  /**
   * 0x015B to 0x0162 leaves the six values 0x015C through 0x0161 without a name.
   */
  public static final int tt_activity_reward_and_full_endcard = 0x7F0E0162;

  public static final int tt_activity_reward_and_full_video_bar = 0x7F0E0163;

  public static final int tt_activity_reward_and_full_video_new_bar = 0x7F0E0164;

  public static final int tt_activity_ttlandingpage = 0x7F0E0167;

  public static final int tt_activity_ttlandingpage_playable = 0x7F0E0168;

  public static final int tt_activity_videolandingpage = 0x7F0E0169;

  public static final int tt_activity_website = 0x7F0E016B;

  public static final int tt_backup_ad = 0x7F0E0170;

  /**
   * Under the same character-code order, '1' (0x31) precedes '_' (0x5F), so tt_backup_ad1 falls
   * between tt_backup_ad and tt_backup_ad_round_top_right, at 0x0170, 0x0171 and 0x0172.
   */
  public static final int tt_backup_ad1 = 0x7F0E0171;

  public static final int tt_backup_ad_round_top_right = 0x7F0E0172;

  public static final int tt_backup_banner_layout1 = 0x7F0E0173;

  public static final int tt_backup_banner_layout4 = 0x7F0E0174;

  public static final int tt_backup_banner_layout4_video = 0x7F0E0175;

  public static final int tt_backup_full_reward = 0x7F0E0176;

  public static final int tt_browser_download_layout = 0x7F0E0179;

  public static final int tt_browser_titlebar = 0x7F0E017C;

  public static final int tt_browser_titlebar_for_dark = 0x7F0E017D;

  public static final int tt_custom_dailog_layout = 0x7F0E017E;

  public static final int tt_dialog_listview_item = 0x7F0E017F;

  public static final int tt_dislike_dialog_layout = 0x7F0E0180;

  /**
   * 0x0180 to 0x018A skips the nine values 0x0181 through 0x0189.
   */
  public static final int tt_insert_ad_layout = 0x7F0E018A;

  public static final int tt_interaction_style_16_9_h = 0x7F0E018B;

  public static final int tt_interaction_style_16_9_v = 0x7F0E018C;

  /**
   * "1_1" sorts after "16_9_v" because '6' (0x36) is below '_' (0x5F), so this name takes 0x018D,
   * just after 0x018C.
   */
  public static final int tt_interaction_style_1_1 = 0x7F0E018D;

  public static final int tt_interaction_style_2_3 = 0x7F0E018E;

  public static final int tt_interaction_style_2_3_h = 0x7F0E018F;

  public static final int tt_interaction_style_3_2 = 0x7F0E0190;

  public static final int tt_interaction_style_3_2_h = 0x7F0E0191;

  public static final int tt_interaction_style_9_16_h = 0x7F0E0192;

  public static final int tt_interaction_style_9_16_v = 0x7F0E0193;

  public static final int tt_native_video_ad_view = 0x7F0E0194;

  public static final int tt_native_video_img_cover_layout = 0x7F0E0195;

  public static final int tt_pangle_ad_banner_layout_600_150 = 0x7F0E0196;

  public static final int tt_pangle_ad_banner_layout_600_300 = 0x7F0E0197;

  public static final int tt_pangle_ad_instersitial_layout_2_3 = 0x7F0E0198;

  public static final int tt_pangle_ad_instersitial_layout_3_2 = 0x7F0E0199;

  public static final int tt_pangle_ad_instersitial_layout_3_2_1_1 = 0x7F0E019A;

  public static final int tt_pangle_native_image_video_layout = 0x7F0E019B;

  public static final int tt_playable_loading_layout = 0x7F0E019C;

  public static final int tt_privacy_dialog = 0x7F0E019D;

  /**
   * 0x019D to 0x019F skips 0x019E, and later 0x01A1 to 0x01A3 skips 0x01A2 in the same way.
   */
  public static final int tt_top_full_1 = 0x7F0E019F;

  public static final int tt_top_reward_1 = 0x7F0E01A0;

  public static final int tt_top_reward_dislike_2 = 0x7F0E01A1;

  public static final int tt_video_ad_cover_layout = 0x7F0E01A3;

  public static final int tt_video_detail_layout = 0x7F0E01A4;

  public static final int tt_video_draw_btn_layout = 0x7F0E01A5;

  public static final int tt_video_play_layout_for_live = 0x7F0E01A6;

  public static final int tt_video_traffic_tip = 0x7F0E01A7;

  /**
   * This is the last and highest entry, with low half 0x01A8, which is 424. The 229 constants
   * spread over the 425 values from 0 to 424, so 196 low halves in that span carry no name; a
   * table indexed by the low half would need 425 slots and would leave 196 of them empty.
   */
  public static final int tt_video_traffic_tips_layout = 0x7F0E01A8;
}
