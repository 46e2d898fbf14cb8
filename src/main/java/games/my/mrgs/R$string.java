/*
 * Keeps 179 named int ids as public static fields for callers to read by name; nothing here
 * computes anything. Each value starts with the upper half 0x7f14, which differs from the halves
 * used by the layout, plurals, raw and xml classes, so an id read here never equals one read
 * there. Within the class the lower halves rise strictly in declaration order, so every value is
 * unique. The run skips many numbers, however, so an id cannot be reached from its neighbour by
 * arithmetic.
 */
package games.my.mrgs;

/**
 * Being final, the class cannot be extended. Its fields are static yet not final, so they are read
 * fresh on each access rather than inlined, and they cannot serve as switch case labels. Any code
 * can reassign one, which would change the value seen everywhere it is read.
 */
public final class R$string {

    /**
     * This is the first id, 0x7f140006; no field here holds the lower values 0 to 5. The abc_ run
     * continues without holes to 0x7f140020, 27 values in all.
     */
    public static int abc_action_bar_home_description = 0x7f140006;

    public static int abc_action_bar_up_description = 0x7f140007;

    public static int abc_action_menu_overflow_description = 0x7f140008;

    public static int abc_action_mode_done = 0x7f140009;

    public static int abc_activity_chooser_view_see_all = 0x7f14000a;

    public static int abc_activitychooserview_choose_application = 0x7f14000b;

    public static int abc_capital_off = 0x7f14000c;

    public static int abc_capital_on = 0x7f14000d;

    public static int abc_menu_alt_shortcut_label = 0x7f14000e;

    public static int abc_menu_ctrl_shortcut_label = 0x7f14000f;

    public static int abc_menu_delete_shortcut_label = 0x7f140010;

    public static int abc_menu_enter_shortcut_label = 0x7f140011;

    public static int abc_menu_function_shortcut_label = 0x7f140012;

    public static int abc_menu_meta_shortcut_label = 0x7f140013;

    public static int abc_menu_shift_shortcut_label = 0x7f140014;

    public static int abc_menu_space_shortcut_label = 0x7f140015;

    public static int abc_menu_sym_shortcut_label = 0x7f140016;

    public static int abc_prepend_shortcut_label = 0x7f140017;

    public static int abc_search_hint = 0x7f140018;

    public static int abc_searchview_description_clear = 0x7f140019;

    public static int abc_searchview_description_query = 0x7f14001a;

    public static int abc_searchview_description_search = 0x7f14001b;

    public static int abc_searchview_description_submit = 0x7f14001c;

    public static int abc_searchview_description_voice = 0x7f14001d;

    public static int abc_shareactionprovider_share_with = 0x7f14001e;

    public static int abc_shareactionprovider_share_with_application = 0x7f14001f;

    public static int abc_toolbar_collapse_description = 0x7f140020;

    /**
     * This field stands alone at 0x7f140026; the lower values 0x21 through 0x25 have no field.
     */
    public static int appbar_scrolling_view_behavior = 0x7f140026;

    /**
     * This is the largest jump in the class, from 0x7f140026 to 0x7f140151, with 298 values in
     * between held by no field.
     */
    public static int bottom_sheet_behavior = 0x7f140151;

    /**
     * bottom_sheet_behavior and the bottomsheet_ fields differ only by an underscore, yet they
     * hold different values, 0x7f140151 and 0x7f140152 onward. A mistyped name therefore yields
     * another valid id rather than a compile error only when the other spelling also exists.
     */
    public static int bottomsheet_action_collapse = 0x7f140152;

    public static int bottomsheet_action_expand = 0x7f140153;

    public static int bottomsheet_action_expand_halfway = 0x7f140154;

    public static int bottomsheet_drag_handle_clicked = 0x7f140155;

    public static int bottomsheet_drag_handle_content_description = 0x7f140156;

    /**
     * The call_notification_ fields continue straight on from 0x7f140156 and run to 0x7f14015d,
     * seven values.
     */
    public static int call_notification_answer_action = 0x7f140157;

    public static int call_notification_answer_video_action = 0x7f140158;

    public static int call_notification_decline_action = 0x7f140159;

    public static int call_notification_hang_up_action = 0x7f14015a;

    public static int call_notification_incoming_text = 0x7f14015b;

    public static int call_notification_ongoing_text = 0x7f14015c;

    public static int call_notification_screening_text = 0x7f14015d;

    /**
     * The lower values 0x15e to 0x161, four numbers, are skipped before this field at 0x7f140162.
     */
    public static int character_counter_content_description = 0x7f140162;

    public static int character_counter_overflowed_content_description = 0x7f140163;

    public static int character_counter_pattern = 0x7f140164;

    public static int clear_text_end_icon_content_description = 0x7f140165;

    /**
     * The common_ fields form an unbroken block from 0x7f14016a to 0x7f14017b, eighteen values.
     */
    public static int common_google_play_services_enable_button = 0x7f14016a;

    public static int common_google_play_services_enable_text = 0x7f14016b;

    public static int common_google_play_services_enable_title = 0x7f14016c;

    public static int common_google_play_services_install_button = 0x7f14016d;

    public static int common_google_play_services_install_text = 0x7f14016e;

    public static int common_google_play_services_install_title = 0x7f14016f;

    public static int common_google_play_services_notification_channel_name = 0x7f140170;

    public static int common_google_play_services_notification_ticker = 0x7f140171;

    public static int common_google_play_services_unknown_issue = 0x7f140172;

    public static int common_google_play_services_unsupported_text = 0x7f140173;

    public static int common_google_play_services_update_button = 0x7f140174;

    public static int common_google_play_services_update_text = 0x7f140175;

    public static int common_google_play_services_update_title = 0x7f140176;

    public static int common_google_play_services_updating_text = 0x7f140177;

    public static int common_google_play_services_wear_update_text = 0x7f140178;

    public static int common_open_on_phone = 0x7f140179;

    public static int common_signin_button_text = 0x7f14017a;

    public static int common_signin_button_text_long = 0x7f14017b;

    /**
     * The values jump from 0x7f14017b to 0x7f1401bf. From here to item_view_role_description the
     * ids are scattered: 0x1bf, 0x1c0, 0x1cb, 0x1cc, 0x1cd, 0x1d1, 0x1e2, 0x1ee and 0x1f3.
     * Neighbours in the source are therefore not neighbours in value.
     */
    public static int error_a11y_label = 0x7f1401bf;

    public static int error_icon_content_description = 0x7f1401c0;

    public static int exposed_dropdown_menu_content_description = 0x7f1401cb;

    public static int fab_transformation_scrim_behavior = 0x7f1401cc;

    public static int fab_transformation_sheet_behavior = 0x7f1401cd;

    public static int fcm_fallback_notification_channel_label = 0x7f1401d1;

    public static int hide_bottom_view_on_scroll_behavior = 0x7f1401e2;

    public static int icon_content_description = 0x7f1401ee;

    public static int item_view_role_description = 0x7f1401f3;

    /**
     * The m3_sys_motion_easing_ fields are contiguous, 0x7f1401f8 through 0x7f140202, eleven
     * values.
     */
    public static int m3_sys_motion_easing_emphasized = 0x7f1401f8;

    public static int m3_sys_motion_easing_emphasized_accelerate = 0x7f1401f9;

    public static int m3_sys_motion_easing_emphasized_decelerate = 0x7f1401fa;

    public static int m3_sys_motion_easing_emphasized_path_data = 0x7f1401fb;

    public static int m3_sys_motion_easing_legacy = 0x7f1401fc;

    public static int m3_sys_motion_easing_legacy_accelerate = 0x7f1401fd;

    public static int m3_sys_motion_easing_legacy_decelerate = 0x7f1401fe;

    public static int m3_sys_motion_easing_linear = 0x7f1401ff;

    public static int m3_sys_motion_easing_standard = 0x7f140200;

    public static int m3_sys_motion_easing_standard_accelerate = 0x7f140201;

    public static int m3_sys_motion_easing_standard_decelerate = 0x7f140202;

    /**
     * This field holds 0x7f14024b, but the layout class has a field with the same name holding
     * 0x7f0d0117. The two are not interchangeable even though the names match.
     */
    public static int material_clock_display_divider = 0x7f14024b;

    public static int material_clock_toggle_content_description = 0x7f14024c;

    public static int material_hour_24h_suffix = 0x7f14024d;

    public static int material_hour_selection = 0x7f14024e;

    public static int material_hour_suffix = 0x7f14024f;

    public static int material_minute_selection = 0x7f140250;

    public static int material_minute_suffix = 0x7f140251;

    /**
     * The material_ run from 0x7f14024b to 0x7f140260 is unbroken, 22 values including this easing
     * group.
     */
    public static int material_motion_easing_accelerated = 0x7f140252;

    public static int material_motion_easing_decelerated = 0x7f140253;

    public static int material_motion_easing_emphasized = 0x7f140254;

    public static int material_motion_easing_linear = 0x7f140255;

    public static int material_motion_easing_standard = 0x7f140256;

    public static int material_slider_range_end = 0x7f140257;

    public static int material_slider_range_start = 0x7f140258;

    public static int material_slider_value = 0x7f140259;

    public static int material_timepicker_am = 0x7f14025a;

    public static int material_timepicker_clock_mode_description = 0x7f14025b;

    public static int material_timepicker_hour = 0x7f14025c;

    public static int material_timepicker_minute = 0x7f14025d;

    public static int material_timepicker_pm = 0x7f14025e;

    public static int material_timepicker_select_time = 0x7f14025f;

    public static int material_timepicker_text_input_mode_description = 0x7f140260;

    /**
     * The values jump from 0x7f140260 to 0x7f1402c0, skipping 95 numbers. From here the mtrl_
     * fields fill 0x7f1402c0 through 0x7f1402fd without holes, 62 values.
     */
    public static int mtrl_badge_numberless_content_description = 0x7f1402c0;

    public static int mtrl_checkbox_button_icon_path_checked = 0x7f1402c1;

    public static int mtrl_checkbox_button_icon_path_group_name = 0x7f1402c2;

    public static int mtrl_checkbox_button_icon_path_indeterminate = 0x7f1402c3;

    public static int mtrl_checkbox_button_icon_path_name = 0x7f1402c4;

    public static int mtrl_checkbox_button_path_checked = 0x7f1402c5;

    public static int mtrl_checkbox_button_path_group_name = 0x7f1402c6;

    public static int mtrl_checkbox_button_path_name = 0x7f1402c7;

    public static int mtrl_checkbox_button_path_unchecked = 0x7f1402c8;

    public static int mtrl_checkbox_state_description_checked = 0x7f1402c9;

    public static int mtrl_checkbox_state_description_indeterminate = 0x7f1402ca;

    public static int mtrl_checkbox_state_description_unchecked = 0x7f1402cb;

    public static int mtrl_chip_close_icon_content_description = 0x7f1402cc;

    public static int mtrl_exceed_max_badge_number_content_description = 0x7f1402cd;

    public static int mtrl_exceed_max_badge_number_suffix = 0x7f1402ce;

    /**
     * The mtrl_picker_ fields take 37 of those values, 0x7f1402cf through 0x7f1402f3, in name
     * order.
     */
    public static int mtrl_picker_a11y_next_month = 0x7f1402cf;

    public static int mtrl_picker_a11y_prev_month = 0x7f1402d0;

    public static int mtrl_picker_announce_current_range_selection = 0x7f1402d1;

    public static int mtrl_picker_announce_current_selection = 0x7f1402d2;

    public static int mtrl_picker_announce_current_selection_none = 0x7f1402d3;

    public static int mtrl_picker_cancel = 0x7f1402d4;

    public static int mtrl_picker_confirm = 0x7f1402d5;

    public static int mtrl_picker_date_header_selected = 0x7f1402d6;

    public static int mtrl_picker_date_header_title = 0x7f1402d7;

    public static int mtrl_picker_date_header_unselected = 0x7f1402d8;

    public static int mtrl_picker_day_of_week_column_header = 0x7f1402d9;

    public static int mtrl_picker_end_date_description = 0x7f1402da;

    public static int mtrl_picker_invalid_format = 0x7f1402db;

    public static int mtrl_picker_invalid_format_example = 0x7f1402dc;

    public static int mtrl_picker_invalid_format_use = 0x7f1402dd;

    public static int mtrl_picker_invalid_range = 0x7f1402de;

    public static int mtrl_picker_navigate_to_current_year_description = 0x7f1402df;

    public static int mtrl_picker_navigate_to_year_description = 0x7f1402e0;

    public static int mtrl_picker_out_of_range = 0x7f1402e1;

    public static int mtrl_picker_range_header_only_end_selected = 0x7f1402e2;

    public static int mtrl_picker_range_header_only_start_selected = 0x7f1402e3;

    public static int mtrl_picker_range_header_selected = 0x7f1402e4;

    public static int mtrl_picker_range_header_title = 0x7f1402e5;

    public static int mtrl_picker_range_header_unselected = 0x7f1402e6;

    public static int mtrl_picker_save = 0x7f1402e7;

    public static int mtrl_picker_start_date_description = 0x7f1402e8;

    public static int mtrl_picker_text_input_date_hint = 0x7f1402e9;

    public static int mtrl_picker_text_input_date_range_end_hint = 0x7f1402ea;

    public static int mtrl_picker_text_input_date_range_start_hint = 0x7f1402eb;

    public static int mtrl_picker_text_input_day_abbr = 0x7f1402ec;

    public static int mtrl_picker_text_input_month_abbr = 0x7f1402ed;

    public static int mtrl_picker_text_input_year_abbr = 0x7f1402ee;

    public static int mtrl_picker_today_description = 0x7f1402ef;

    public static int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1402f0;

    public static int mtrl_picker_toggle_to_day_selection = 0x7f1402f1;

    public static int mtrl_picker_toggle_to_text_input_mode = 0x7f1402f2;

    public static int mtrl_picker_toggle_to_year_selection = 0x7f1402f3;

    /**
     * The mtrl_switch_ fields take eight consecutive values, 0x7f1402f4 to 0x7f1402fb.
     */
    public static int mtrl_switch_thumb_group_name = 0x7f1402f4;

    public static int mtrl_switch_thumb_path_checked = 0x7f1402f5;

    public static int mtrl_switch_thumb_path_morphing = 0x7f1402f6;

    public static int mtrl_switch_thumb_path_name = 0x7f1402f7;

    public static int mtrl_switch_thumb_path_pressed = 0x7f1402f8;

    public static int mtrl_switch_thumb_path_unchecked = 0x7f1402f9;

    public static int mtrl_switch_track_decoration_path = 0x7f1402fa;

    public static int mtrl_switch_track_path = 0x7f1402fb;

    public static int mtrl_timepicker_cancel = 0x7f1402fc;

    public static int mtrl_timepicker_confirm = 0x7f1402fd;

    /**
     * Twenty values, 0x2fe through 0x311, are skipped before this field. The password and path
     * fields then run 0x7f140312 to 0x7f140316.
     */
    public static int password_toggle_content_description = 0x7f140312;

    public static int path_password_eye = 0x7f140313;

    public static int path_password_eye_mask_strike_through = 0x7f140314;

    public static int path_password_eye_mask_visible = 0x7f140315;

    public static int path_password_strike_through = 0x7f140316;

    /**
     * Eleven values, 0x317 through 0x321, have no field here. The search fields then hold
     * 0x7f140322 to 0x7f140325.
     */
    public static int search_menu_title = 0x7f140322;

    public static int searchbar_scrolling_view_behavior = 0x7f140323;

    public static int searchview_clear_text_content_description = 0x7f140324;

    public static int searchview_navigation_content_description = 0x7f140325;

    /**
     * Three values, 0x326 to 0x328, are skipped before the two side_sheet_ fields at 0x7f140329
     * and 0x7f14032a.
     */
    public static int side_sheet_accessibility_pane_title = 0x7f140329;

    public static int side_sheet_behavior = 0x7f14032a;

    /**
     * This is the last and highest id in the class, 0x7f1403ca. It follows 159 unused values after
     * 0x7f14032a.
     */
    public static int status_bar_notification_info_overflow = 0x7f1403ca;
}
