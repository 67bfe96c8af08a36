/*
 * Maps each layout resource name to an int identifier through public static final fields of a
 * final class, so callers read values such as R$layout.abc_tooltip without creating an object.
 * Fields appear in alphabetical order of name, and each value is larger than the one above it. The
 * values skip numbers in many places, so no id can be derived by adding to a neighbour's value.
 * Every field carries @LayoutRes, which lets lint flag an int of another resource kind passed
 * where a layout id is expected.
 */
package com.draletro.paper.analytics.event;

import androidx.annotation.LayoutRes;

/**
 * The class is final and its only constructor is private, so it serves purely as a namespace of
 * constants. Each field is a compile-time constant, so javac copies its value into any class that
 * reads it. Editing a number here therefore has no effect on already compiled callers until they
 * are rebuilt.
 */
public final class R$layout {
  /**
   * The 28 fields prefixed abc_ hold consecutive values: abc_action_bar_title_item is 2131623936
   * and abc_tooltip is 2131623963, and 2131623963 − 2131623936 + 1 = 28, one value per field with
   * no gaps.
   */
  @LayoutRes
  public static final int abc_action_bar_title_item = 2131623936;

  @LayoutRes
  public static final int abc_action_bar_up_container = 2131623937;

  @LayoutRes
  public static final int abc_action_menu_item_layout = 2131623938;

  @LayoutRes
  public static final int abc_action_menu_layout = 2131623939;

  @LayoutRes
  public static final int abc_action_mode_bar = 2131623940;

  @LayoutRes
  public static final int abc_action_mode_close_item_material = 2131623941;

  @LayoutRes
  public static final int abc_activity_chooser_view = 2131623942;

  @LayoutRes
  public static final int abc_activity_chooser_view_list_item = 2131623943;

  @LayoutRes
  public static final int abc_alert_dialog_button_bar_material = 2131623944;

  @LayoutRes
  public static final int abc_alert_dialog_material = 2131623945;

  @LayoutRes
  public static final int abc_alert_dialog_title_material = 2131623946;

  @LayoutRes
  public static final int abc_cascading_menu_item_layout = 2131623947;

  @LayoutRes
  public static final int abc_dialog_title_material = 2131623948;

  @LayoutRes
  public static final int abc_expanded_menu_layout = 2131623949;

  @LayoutRes
  public static final int abc_list_menu_item_checkbox = 2131623950;

  @LayoutRes
  public static final int abc_list_menu_item_icon = 2131623951;

  @LayoutRes
  public static final int abc_list_menu_item_layout = 2131623952;

  @LayoutRes
  public static final int abc_list_menu_item_radio = 2131623953;

  @LayoutRes
  public static final int abc_popup_menu_header_item_layout = 2131623954;

  @LayoutRes
  public static final int abc_popup_menu_item_layout = 2131623955;

  @LayoutRes
  public static final int abc_screen_content_include = 2131623956;

  @LayoutRes
  public static final int abc_screen_simple = 2131623957;

  @LayoutRes
  public static final int abc_screen_simple_overlay_action_mode = 2131623958;

  @LayoutRes
  public static final int abc_screen_toolbar = 2131623959;

  @LayoutRes
  public static final int abc_search_dropdown_item_icons_2line = 2131623960;

  @LayoutRes
  public static final int abc_search_view = 2131623961;

  @LayoutRes
  public static final int abc_select_dialog_material = 2131623962;

  @LayoutRes
  public static final int abc_tooltip = 2131623963;

  /**
   * After abc_tooltip at 2131623963 the next value is 2131623988, a jump of 25. It is the first of
   * several places where values skip numbers, so stepping from one id to the next by incrementing
   * would land on values that no field here names.
   */
  @LayoutRes
  public static final int browser_actions_context_menu_page = 2131623988;

  @LayoutRes
  public static final int browser_actions_context_menu_row = 2131623989;

  /**
   * content_info_layout and controls are adjacent at 2131623996 and 2131623997, while
   * custom_dialog skips 2131623998 and takes 2131623999.
   */
  @LayoutRes
  public static final int content_info_layout = 2131623996;

  @LayoutRes
  public static final int controls = 2131623997;

  @LayoutRes
  public static final int custom_dialog = 2131623999;

  /**
   * The 15 design_ fields run without gaps from 2131624000 to 2131624014, since 2131624014 −
   * 2131624000 + 1 = 15.
   */
  @LayoutRes
  public static final int design_bottom_navigation_item = 2131624000;

  @LayoutRes
  public static final int design_bottom_sheet_dialog = 2131624001;

  @LayoutRes
  public static final int design_layout_snackbar = 2131624002;

  @LayoutRes
  public static final int design_layout_snackbar_include = 2131624003;

  @LayoutRes
  public static final int design_layout_tab_icon = 2131624004;

  @LayoutRes
  public static final int design_layout_tab_text = 2131624005;

  @LayoutRes
  public static final int design_menu_item_action_area = 2131624006;

  @LayoutRes
  public static final int design_navigation_item = 2131624007;

  @LayoutRes
  public static final int design_navigation_item_header = 2131624008;

  @LayoutRes
  public static final int design_navigation_item_separator = 2131624009;

  @LayoutRes
  public static final int design_navigation_item_subheader = 2131624010;

  @LayoutRes
  public static final int design_navigation_menu = 2131624011;

  @LayoutRes
  public static final int design_navigation_menu_item = 2131624012;

  @LayoutRes
  public static final int design_text_input_end_icon = 2131624013;

  @LayoutRes
  public static final int design_text_input_start_icon = 2131624014;

  /**
   * end_card at 2131624019 sits five above the last design_ value, and the next field jumps by 74
   * to 2131624093.
   */
  @LayoutRes
  public static final int end_card = 2131624019;

  /**
   * Within the ia_ fields 2131624094 is skipped: ia_buffering_overlay is 2131624093 and
   * ia_default_video_end_card is 2131624095, after which values run 2131624096 to 2131624098.
   */
  @LayoutRes
  public static final int ia_buffering_overlay = 2131624093;

  @LayoutRes
  public static final int ia_default_video_end_card = 2131624095;

  @LayoutRes
  public static final int ia_fullscreen_activity = 2131624096;

  @LayoutRes
  public static final int ia_rich_media_video = 2131624097;

  @LayoutRes
  public static final int ia_video_view = 2131624098;

  /**
   * linear_player_count_down and loading_alert are adjacent at 2131624100 and 2131624101, one
   * above the skipped 2131624099.
   */
  @LayoutRes
  public static final int linear_player_count_down = 2131624100;

  @LayoutRes
  public static final int loading_alert = 2131624101;

  /**
   * The max_native_ad_ fields are not contiguous: values go 2131624119 to 2131624122, skip to
   * 2131624124, then skip again to 2131624127. Counting fields from the first value would
   * therefore give wrong ids after the fourth field.
   */
  @LayoutRes
  public static final int max_native_ad_banner_icon_and_text_layout = 2131624119;

  @LayoutRes
  public static final int max_native_ad_banner_view = 2131624120;

  @LayoutRes
  public static final int max_native_ad_leader_view = 2131624121;

  @LayoutRes
  public static final int max_native_ad_media_banner_view = 2131624122;

  @LayoutRes
  public static final int max_native_ad_mrec_view = 2131624124;

  @LayoutRes
  public static final int max_native_ad_vertical_banner_view = 2131624127;

  @LayoutRes
  public static final int max_native_ad_vertical_leader_view = 2131624128;

  @LayoutRes
  public static final int max_native_ad_vertical_media_banner_view = 2131624129;

  /**
   * The next twelve fields hold values from 2131624130 to 2131624158, with steps of 1, 3, 4, 5 and
   * 7 between neighbours, so each one must be looked up by name rather than by position.
   */
  @LayoutRes
  public static final int mbridge_bt_container = 2131624130;

  @LayoutRes
  public static final int mbridge_cm_alertview = 2131624131;

  @LayoutRes
  public static final int mbridge_more_offer_activity = 2131624134;

  @LayoutRes
  public static final int mbridge_playercommon_player_view = 2131624139;

  @LayoutRes
  public static final int mbridge_reward_activity_video_templete = 2131624140;

  @LayoutRes
  public static final int mbridge_reward_activity_video_templete_transparent = 2131624141;

  @LayoutRes
  public static final int mbridge_reward_clickable_cta = 2131624142;

  @LayoutRes
  public static final int mbridge_reward_endcard_h5 = 2131624146;

  @LayoutRes
  public static final int mbridge_reward_endcard_native_hor = 2131624149;

  @LayoutRes
  public static final int mbridge_reward_endcard_native_land = 2131624150;

  @LayoutRes
  public static final int mbridge_reward_endcard_vast = 2131624151;

  @LayoutRes
  public static final int mbridge_reward_videoview_item = 2131624158;

  /**
   * The two mediation_debugger_ fields differ by five, 2131624163 and 2131624168, and the mtrl_
   * block begins directly after them at 2131624169.
   */
  @LayoutRes
  public static final int mediation_debugger_ad_unit_detail_activity = 2131624163;

  @LayoutRes
  public static final int mediation_debugger_multi_ad_activity = 2131624168;

  /**
   * The first 18 mtrl_ fields, from mtrl_alert_dialog to mtrl_layout_snackbar_include, run without
   * gaps from 2131624169 to 2131624186.
   */
  @LayoutRes
  public static final int mtrl_alert_dialog = 2131624169;

  @LayoutRes
  public static final int mtrl_alert_dialog_actions = 2131624170;

  @LayoutRes
  public static final int mtrl_alert_dialog_title = 2131624171;

  @LayoutRes
  public static final int mtrl_alert_select_dialog_item = 2131624172;

  @LayoutRes
  public static final int mtrl_alert_select_dialog_multichoice = 2131624173;

  @LayoutRes
  public static final int mtrl_alert_select_dialog_singlechoice = 2131624174;

  @LayoutRes
  public static final int mtrl_calendar_day = 2131624175;

  @LayoutRes
  public static final int mtrl_calendar_day_of_week = 2131624176;

  @LayoutRes
  public static final int mtrl_calendar_days_of_week = 2131624177;

  @LayoutRes
  public static final int mtrl_calendar_horizontal = 2131624178;

  @LayoutRes
  public static final int mtrl_calendar_month = 2131624179;

  @LayoutRes
  public static final int mtrl_calendar_month_labeled = 2131624180;

  @LayoutRes
  public static final int mtrl_calendar_month_navigation = 2131624181;

  @LayoutRes
  public static final int mtrl_calendar_months = 2131624182;

  @LayoutRes
  public static final int mtrl_calendar_vertical = 2131624183;

  @LayoutRes
  public static final int mtrl_calendar_year = 2131624184;

  @LayoutRes
  public static final int mtrl_layout_snackbar = 2131624185;

  @LayoutRes
  public static final int mtrl_layout_snackbar_include = 2131624186;

  /**
   * 2131624187 is skipped, and the ten mtrl_picker_ fields then run without gaps from 2131624188
   * to 2131624197, as 2131624197 − 2131624188 + 1 = 10.
   */
  @LayoutRes
  public static final int mtrl_picker_actions = 2131624188;

  @LayoutRes
  public static final int mtrl_picker_dialog = 2131624189;

  @LayoutRes
  public static final int mtrl_picker_fullscreen = 2131624190;

  @LayoutRes
  public static final int mtrl_picker_header_dialog = 2131624191;

  @LayoutRes
  public static final int mtrl_picker_header_fullscreen = 2131624192;

  @LayoutRes
  public static final int mtrl_picker_header_selection_text = 2131624193;

  @LayoutRes
  public static final int mtrl_picker_header_title_text = 2131624194;

  @LayoutRes
  public static final int mtrl_picker_header_toggle = 2131624195;

  @LayoutRes
  public static final int mtrl_picker_text_input_date = 2131624196;

  @LayoutRes
  public static final int mtrl_picker_text_input_date_range = 2131624197;

  /**
   * The 15 notification_ fields occupy 2131624202 through 2131624216 with no gaps.
   */
  @LayoutRes
  public static final int notification_action = 2131624202;

  @LayoutRes
  public static final int notification_action_tombstone = 2131624203;

  @LayoutRes
  public static final int notification_media_action = 2131624204;

  @LayoutRes
  public static final int notification_media_cancel_action = 2131624205;

  @LayoutRes
  public static final int notification_template_big_media = 2131624206;

  @LayoutRes
  public static final int notification_template_big_media_custom = 2131624207;

  @LayoutRes
  public static final int notification_template_big_media_narrow = 2131624208;

  @LayoutRes
  public static final int notification_template_big_media_narrow_custom = 2131624209;

  @LayoutRes
  public static final int notification_template_custom_big = 2131624210;

  @LayoutRes
  public static final int notification_template_icon_group = 2131624211;

  @LayoutRes
  public static final int notification_template_lines_media = 2131624212;

  @LayoutRes
  public static final int notification_template_media = 2131624213;

  @LayoutRes
  public static final int notification_template_media_custom = 2131624214;

  @LayoutRes
  public static final int notification_template_part_chronometer = 2131624215;

  @LayoutRes
  public static final int notification_template_part_time = 2131624216;

  /**
   * player_count_down is 2131624220, and the three select_dialog_ fields that follow jump by 25 to
   * run from 2131624245 to 2131624247.
   */
  @LayoutRes
  public static final int player_count_down = 2131624220;

  @LayoutRes
  public static final int select_dialog_item_material = 2131624245;

  @LayoutRes
  public static final int select_dialog_multichoice_material = 2131624246;

  @LayoutRes
  public static final int select_dialog_singlechoice_material = 2131624247;

  /**
   * The seven fields from 2131624248 to 2131624254 are contiguous, and
   * support_simple_spinner_dropdown_item follows at 2131624256, one number past the next free
   * value.
   */
  @LayoutRes
  public static final int smaato_sdk_core_activity_internal_browser = 2131624248;

  @LayoutRes
  public static final int smaato_sdk_interstitial_activity = 2131624249;

  @LayoutRes
  public static final int smaato_sdk_interstitial_splash_activity = 2131624250;

  @LayoutRes
  public static final int smaato_sdk_rewarded_ads_activity = 2131624251;

  @LayoutRes
  public static final int smaato_sdk_richmedia_layout_closable = 2131624252;

  @LayoutRes
  public static final int smaato_sdk_video_player_view = 2131624253;

  @LayoutRes
  public static final int smaato_sdk_video_vast_video_player_view = 2131624254;

  @LayoutRes
  public static final int support_simple_spinner_dropdown_item = 2131624256;

  /**
   * Among the test_ fields 2131624261 is skipped, between test_design_radiobutton at 2131624260
   * and test_reflow_chipgroup at 2131624262.
   */
  @LayoutRes
  public static final int test_action_chip = 2131624257;

  @LayoutRes
  public static final int test_chip_zero_corner_radius = 2131624258;

  @LayoutRes
  public static final int test_design_checkbox = 2131624259;

  @LayoutRes
  public static final int test_design_radiobutton = 2131624260;

  @LayoutRes
  public static final int test_reflow_chipgroup = 2131624262;

  @LayoutRes
  public static final int test_toolbar = 2131624263;

  @LayoutRes
  public static final int test_toolbar_custom_background = 2131624264;

  @LayoutRes
  public static final int test_toolbar_elevation = 2131624265;

  @LayoutRes
  public static final int test_toolbar_surface = 2131624266;

  /**
   * The five text_view_ fields run without gaps from 2131624267 to 2131624271.
   */
  @LayoutRes
  public static final int text_view_with_line_height_from_appearance = 2131624267;

  @LayoutRes
  public static final int text_view_with_line_height_from_layout = 2131624268;

  @LayoutRes
  public static final int text_view_with_line_height_from_style = 2131624269;

  @LayoutRes
  public static final int text_view_with_theme_line_height = 2131624270;

  @LayoutRes
  public static final int text_view_without_line_height = 2131624271;

  /**
   * The 57 tt_ fields span 2131624276 to 2131624360, a range of 85 values, so 28 numbers in that
   * range belong to no field here. The last of them, 2131624360, is the largest value in the class
   * and sits 15859287 below Integer.MAX_VALUE, so every value is a positive int.
   */
  @LayoutRes
  public static final int tt_activity_full_image_mode_3_h = 2131624276;

  @LayoutRes
  public static final int tt_activity_full_image_mode_3_v = 2131624277;

  @LayoutRes
  public static final int tt_activity_full_image_model_173_h = 2131624278;

  @LayoutRes
  public static final int tt_activity_full_image_model_173_v = 2131624279;

  @LayoutRes
  public static final int tt_activity_full_image_model_33_h = 2131624280;

  @LayoutRes
  public static final int tt_activity_full_image_model_33_v = 2131624281;

  @LayoutRes
  public static final int tt_activity_full_image_model_3_191_h = 2131624282;

  @LayoutRes
  public static final int tt_activity_full_image_model_3_191_v = 2131624283;

  @LayoutRes
  public static final int tt_activity_reward_and_full_endcard = 2131624290;

  @LayoutRes
  public static final int tt_activity_reward_and_full_video_bar = 2131624291;

  @LayoutRes
  public static final int tt_activity_reward_and_full_video_new_bar = 2131624292;

  @LayoutRes
  public static final int tt_activity_ttlandingpage = 2131624295;

  @LayoutRes
  public static final int tt_activity_ttlandingpage_playable = 2131624296;

  @LayoutRes
  public static final int tt_activity_videolandingpage = 2131624297;

  @LayoutRes
  public static final int tt_activity_website = 2131624299;

  /**
   * The seven tt_backup_ fields run without gaps from 2131624304 to 2131624310.
   */
  @LayoutRes
  public static final int tt_backup_ad = 2131624304;

  @LayoutRes
  public static final int tt_backup_ad1 = 2131624305;

  @LayoutRes
  public static final int tt_backup_ad_round_top_right = 2131624306;

  @LayoutRes
  public static final int tt_backup_banner_layout1 = 2131624307;

  @LayoutRes
  public static final int tt_backup_banner_layout4 = 2131624308;

  @LayoutRes
  public static final int tt_backup_banner_layout4_video = 2131624309;

  @LayoutRes
  public static final int tt_backup_full_reward = 2131624310;

  @LayoutRes
  public static final int tt_browser_download_layout = 2131624313;

  @LayoutRes
  public static final int tt_browser_titlebar = 2131624316;

  @LayoutRes
  public static final int tt_browser_titlebar_for_dark = 2131624317;

  @LayoutRes
  public static final int tt_custom_dailog_layout = 2131624318;

  @LayoutRes
  public static final int tt_dialog_listview_item = 2131624319;

  @LayoutRes
  public static final int tt_dislike_dialog_layout = 2131624320;

  /**
   * From tt_insert_ad_layout to tt_privacy_dialog, 20 fields hold the 20 consecutive values
   * 2131624330 through 2131624349.
   */
  @LayoutRes
  public static final int tt_insert_ad_layout = 2131624330;

  @LayoutRes
  public static final int tt_interaction_style_16_9_h = 2131624331;

  @LayoutRes
  public static final int tt_interaction_style_16_9_v = 2131624332;

  @LayoutRes
  public static final int tt_interaction_style_1_1 = 2131624333;

  @LayoutRes
  public static final int tt_interaction_style_2_3 = 2131624334;

  @LayoutRes
  public static final int tt_interaction_style_2_3_h = 2131624335;

  @LayoutRes
  public static final int tt_interaction_style_3_2 = 2131624336;

  @LayoutRes
  public static final int tt_interaction_style_3_2_h = 2131624337;

  @LayoutRes
  public static final int tt_interaction_style_9_16_h = 2131624338;

  @LayoutRes
  public static final int tt_interaction_style_9_16_v = 2131624339;

  @LayoutRes
  public static final int tt_native_video_ad_view = 2131624340;

  @LayoutRes
  public static final int tt_native_video_img_cover_layout = 2131624341;

  @LayoutRes
  public static final int tt_pangle_ad_banner_layout_600_150 = 2131624342;

  @LayoutRes
  public static final int tt_pangle_ad_banner_layout_600_300 = 2131624343;

  @LayoutRes
  public static final int tt_pangle_ad_instersitial_layout_2_3 = 2131624344;

  @LayoutRes
  public static final int tt_pangle_ad_instersitial_layout_3_2 = 2131624345;

  @LayoutRes
  public static final int tt_pangle_ad_instersitial_layout_3_2_1_1 = 2131624346;

  @LayoutRes
  public static final int tt_pangle_native_image_video_layout = 2131624347;

  @LayoutRes
  public static final int tt_playable_loading_layout = 2131624348;

  @LayoutRes
  public static final int tt_privacy_dialog = 2131624349;

  @LayoutRes
  public static final int tt_top_full_1 = 2131624351;

  @LayoutRes
  public static final int tt_top_reward_1 = 2131624352;

  @LayoutRes
  public static final int tt_top_reward_dislike_2 = 2131624353;

  @LayoutRes
  public static final int tt_video_ad_cover_layout = 2131624355;

  @LayoutRes
  public static final int tt_video_detail_layout = 2131624356;

  @LayoutRes
  public static final int tt_video_draw_btn_layout = 2131624357;

  @LayoutRes
  public static final int tt_video_play_layout_for_live = 2131624358;

  @LayoutRes
  public static final int tt_video_traffic_tip = 2131624359;

  @LayoutRes
  public static final int tt_video_traffic_tips_layout = 2131624360;

  /**
   * As the only constructor, this private one keeps any instance from being made outside the
   * class, so all access goes through the static fields.
   */
  private R$layout() {}
}
