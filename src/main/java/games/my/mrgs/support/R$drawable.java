/*
 * Holds drawable resource identifiers as static int fields in the Android 0xPPTTEEEE layout, all
 * with package byte 0x7f and type byte 0x08. Fields appear in ascending ID order, and in this
 * listing that order also matches the alphabetical order of their names, but the entry indexes
 * jump between name groups, so numeric closeness says little about which names are neighbours. The
 * class holds values only; nothing in it computes, reads or validates them. Since the fields are
 * not final, any code that assigns one changes what every later reader of that field gets.
 */
package games.my.mrgs.support;

@SuppressWarnings("ALL")
public final class R$drawable {
    /**
     * Worked example: 0x7f080044 splits into package 0x7f, type 0x08 and entry 0x0044; the first
     * index here is not zero, so code must not assume entry 0 belongs to any field in this class.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 0x7f080044;
    public static int abc_action_bar_item_background_material = 0x7f080045;
    public static int abc_btn_borderless_material = 0x7f080046;
    public static int abc_btn_check_material = 0x7f080047;
    public static int abc_btn_check_material_anim = 0x7f080048;
    /**
     * Consecutive fields such as these differ by exactly one entry, 0x0049 then 0x004a, inside a
     * run that stays gapless from 0x0044 all the way to 0x0092.
     */
    public static int abc_btn_check_to_on_mtrl_000 = 0x7f080049;
    public static int abc_btn_check_to_on_mtrl_015 = 0x7f08004a;
    public static int abc_btn_colored_material = 0x7f08004b;
    public static int abc_btn_default_mtrl_shape = 0x7f08004c;
    public static int abc_btn_radio_material = 0x7f08004d;
    public static int abc_btn_radio_material_anim = 0x7f08004e;
    public static int abc_btn_radio_to_on_mtrl_000 = 0x7f08004f;
    public static int abc_btn_radio_to_on_mtrl_015 = 0x7f080050;
    public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f080051;
    public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080052;
    public static int abc_cab_background_internal_bg = 0x7f080053;
    public static int abc_cab_background_top_material = 0x7f080054;
    public static int abc_cab_background_top_mtrl_alpha = 0x7f080055;
    public static int abc_control_background_material = 0x7f080056;
    public static int abc_dialog_material_background = 0x7f080057;
    public static int abc_edit_text_material = 0x7f080058;
    public static int abc_ic_ab_back_material = 0x7f080059;
    public static int abc_ic_arrow_drop_right_black_24dp = 0x7f08005a;
    public static int abc_ic_clear_material = 0x7f08005b;
    public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f08005c;
    public static int abc_ic_go_search_api_material = 0x7f08005d;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08005e;
    public static int abc_ic_menu_cut_mtrl_alpha = 0x7f08005f;
    public static int abc_ic_menu_overflow_material = 0x7f080060;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080061;
    public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f080062;
    public static int abc_ic_menu_share_mtrl_alpha = 0x7f080063;
    public static int abc_ic_search_api_material = 0x7f080064;
    public static int abc_ic_voice_search_api_material = 0x7f080065;
    public static int abc_item_background_holo_dark = 0x7f080066;
    public static int abc_item_background_holo_light = 0x7f080067;
    public static int abc_list_divider_material = 0x7f080068;
    public static int abc_list_divider_mtrl_alpha = 0x7f080069;
    public static int abc_list_focused_holo = 0x7f08006a;
    public static int abc_list_longpressed_holo = 0x7f08006b;
    public static int abc_list_pressed_holo_dark = 0x7f08006c;
    public static int abc_list_pressed_holo_light = 0x7f08006d;
    public static int abc_list_selector_background_transition_holo_dark = 0x7f08006e;
    public static int abc_list_selector_background_transition_holo_light = 0x7f08006f;
    public static int abc_list_selector_disabled_holo_dark = 0x7f080070;
    public static int abc_list_selector_disabled_holo_light = 0x7f080071;
    public static int abc_list_selector_holo_dark = 0x7f080072;
    public static int abc_list_selector_holo_light = 0x7f080073;
    public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f080074;
    public static int abc_popup_background_mtrl_mult = 0x7f080075;
    public static int abc_ratingbar_indicator_material = 0x7f080076;
    public static int abc_ratingbar_material = 0x7f080077;
    public static int abc_ratingbar_small_material = 0x7f080078;
    public static int abc_scrubber_control_off_mtrl_alpha = 0x7f080079;
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08007a;
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08007b;
    public static int abc_scrubber_primary_mtrl_alpha = 0x7f08007c;
    public static int abc_scrubber_track_mtrl_alpha = 0x7f08007d;
    public static int abc_seekbar_thumb_material = 0x7f08007e;
    public static int abc_seekbar_tick_mark_material = 0x7f08007f;
    public static int abc_seekbar_track_material = 0x7f080080;
    public static int abc_spinner_mtrl_am_alpha = 0x7f080081;
    public static int abc_spinner_textfield_background_material = 0x7f080082;
    public static int abc_star_black_48dp = 0x7f080083;
    public static int abc_star_half_black_48dp = 0x7f080084;
    public static int abc_switch_thumb_material = 0x7f080085;
    public static int abc_switch_track_mtrl_alpha = 0x7f080086;
    public static int abc_tab_indicator_material = 0x7f080087;
    public static int abc_tab_indicator_mtrl_alpha = 0x7f080088;
    public static int abc_text_cursor_material = 0x7f080089;
    public static int abc_text_select_handle_left_mtrl = 0x7f08008a;
    public static int abc_text_select_handle_middle_mtrl = 0x7f08008b;
    public static int abc_text_select_handle_right_mtrl = 0x7f08008c;
    public static int abc_textfield_activated_mtrl_alpha = 0x7f08008d;
    public static int abc_textfield_default_mtrl_alpha = 0x7f08008e;
    public static int abc_textfield_search_activated_mtrl_alpha = 0x7f08008f;
    public static int abc_textfield_search_default_mtrl_alpha = 0x7f080090;
    public static int abc_textfield_search_material = 0x7f080091;
    /**
     * This field ends the unbroken run at entry 0x0092; the next field starts at 0x00d0, a jump of
     * 0x3e, which is 62 entries.
     */
    public static int abc_vector_test = 0x7f080092;
    public static int avd_hide_password = 0x7f0800d0;
    public static int avd_show_password = 0x7f0800d1;
    /**
     * From 0x00d1 to 0x0178 the index jumps by 0xa7, which is 167, so any mapping from an ID back
     * to a name needs a table keyed by the full value rather than a position in this field order.
     */
    public static int btn_checkbox_checked_mtrl = 0x7f080178;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080179;
    public static int btn_checkbox_unchecked_mtrl = 0x7f08017a;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08017b;
    /**
     * The index moves from 0x017b to 0x017e here, so the checkbox fields above and the radio
     * fields below are not adjacent in numbering.
     */
    public static int btn_radio_off_mtrl = 0x7f08017e;
    public static int btn_radio_off_to_on_mtrl_animation = 0x7f08017f;
    public static int btn_radio_on_mtrl = 0x7f080180;
    public static int btn_radio_on_to_off_mtrl_animation = 0x7f080181;
    /**
     * The common_ fields span 0x0186 to 0x0198 without gaps, 19 fields in all, one per entry
     * index.
     */
    public static int common_full_open_on_phone = 0x7f080186;
    public static int common_google_signin_btn_icon_dark = 0x7f080187;
    public static int common_google_signin_btn_icon_dark_focused = 0x7f080188;
    public static int common_google_signin_btn_icon_dark_normal = 0x7f080189;
    public static int common_google_signin_btn_icon_dark_normal_background = 0x7f08018a;
    public static int common_google_signin_btn_icon_disabled = 0x7f08018b;
    public static int common_google_signin_btn_icon_light = 0x7f08018c;
    public static int common_google_signin_btn_icon_light_focused = 0x7f08018d;
    public static int common_google_signin_btn_icon_light_normal = 0x7f08018e;
    public static int common_google_signin_btn_icon_light_normal_background = 0x7f08018f;
    public static int common_google_signin_btn_text_dark = 0x7f080190;
    public static int common_google_signin_btn_text_dark_focused = 0x7f080191;
    public static int common_google_signin_btn_text_dark_normal = 0x7f080192;
    public static int common_google_signin_btn_text_dark_normal_background = 0x7f080193;
    public static int common_google_signin_btn_text_disabled = 0x7f080194;
    public static int common_google_signin_btn_text_light = 0x7f080195;
    public static int common_google_signin_btn_text_light_focused = 0x7f080196;
    public static int common_google_signin_btn_text_light_normal = 0x7f080197;
    public static int common_google_signin_btn_text_light_normal_background = 0x7f080198;
    /**
     * Index 0x01a5 follows 0x0198 after a gap of 0x0d, which is 13 entries; the design_ fields
     * then run without gaps to 0x01a9.
     */
    public static int design_fab_background = 0x7f0801a5;
    public static int design_ic_visibility = 0x7f0801a6;
    public static int design_ic_visibility_off = 0x7f0801a7;
    public static int design_password_eye = 0x7f0801a8;
    public static int design_snackbar_background = 0x7f0801a9;
    /**
     * These two sit at 0x01b0 and 0x01b1, six entries past 0x01a9.
     */
    public static int googleg_disabled_color_18 = 0x7f0801b0;
    public static int googleg_standard_color_18 = 0x7f0801b1;
    /**
     * The ic_ fields are scattered: 0x01d8, then 0x01fa to 0x01ff, then 0x021a and 0x021c, and on
     * to 0x02c3, so a shared name prefix does not imply nearby IDs.
     */
    public static int ic_arrow_back_black_24 = 0x7f0801d8;
    public static int ic_call_answer = 0x7f0801fa;
    public static int ic_call_answer_low = 0x7f0801fb;
    public static int ic_call_answer_video = 0x7f0801fc;
    public static int ic_call_answer_video_low = 0x7f0801fd;
    public static int ic_call_decline = 0x7f0801fe;
    public static int ic_call_decline_low = 0x7f0801ff;
    public static int ic_clear_black_24 = 0x7f08021a;
    public static int ic_clock_black_24dp = 0x7f08021c;
    public static int ic_keyboard_black_24dp = 0x7f080269;
    public static int ic_m3_chip_check = 0x7f080277;
    public static int ic_m3_chip_checked_circle = 0x7f080278;
    public static int ic_m3_chip_close = 0x7f080279;
    public static int ic_mtrl_checked_circle = 0x7f08028a;
    public static int ic_mtrl_chip_checked_black = 0x7f08028b;
    public static int ic_mtrl_chip_checked_circle = 0x7f08028c;
    public static int ic_mtrl_chip_close_circle = 0x7f08028d;
    public static int ic_search_black_24 = 0x7f0802c3;
    /**
     * The m3_ run from 0x031a to 0x0324 continues without a break into the material_ fields at
     * 0x0325 through 0x032e, so one gapless numeric range can cross a name-prefix boundary.
     */
    public static int m3_appbar_background = 0x7f08031a;
    public static int m3_avd_hide_password = 0x7f08031b;
    public static int m3_avd_show_password = 0x7f08031c;
    public static int m3_password_eye = 0x7f08031d;
    public static int m3_popupmenu_background_overlay = 0x7f08031e;
    public static int m3_radiobutton_ripple = 0x7f08031f;
    public static int m3_selection_control_ripple = 0x7f080320;
    public static int m3_tabs_background = 0x7f080321;
    public static int m3_tabs_line_indicator = 0x7f080322;
    public static int m3_tabs_rounded_line_indicator = 0x7f080323;
    public static int m3_tabs_transparent_background = 0x7f080324;
    public static int material_cursor_drawable = 0x7f080325;
    public static int material_ic_calendar_black_24dp = 0x7f080326;
    public static int material_ic_clear_black_24dp = 0x7f080327;
    public static int material_ic_edit_black_24dp = 0x7f080328;
    public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f080329;
    public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f08032a;
    public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08032b;
    public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f08032c;
    public static int material_ic_menu_arrow_down_black_24dp = 0x7f08032d;
    public static int material_ic_menu_arrow_up_black_24dp = 0x7f08032e;
    /**
     * The mtrl_ fields run without gaps from 0x041a to 0x043e, 37 entries, one field per index.
     */
    public static int mtrl_bottomsheet_drag_handle = 0x7f08041a;
    public static int mtrl_checkbox_button = 0x7f08041b;
    public static int mtrl_checkbox_button_checked_unchecked = 0x7f08041c;
    public static int mtrl_checkbox_button_icon = 0x7f08041d;
    public static int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f08041e;
    public static int mtrl_checkbox_button_icon_checked_unchecked = 0x7f08041f;
    public static int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f080420;
    public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f080421;
    public static int mtrl_checkbox_button_icon_unchecked_checked = 0x7f080422;
    public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f080423;
    public static int mtrl_checkbox_button_unchecked_checked = 0x7f080424;
    public static int mtrl_dialog_background = 0x7f080425;
    public static int mtrl_dropdown_arrow = 0x7f080426;
    public static int mtrl_ic_arrow_drop_down = 0x7f080427;
    public static int mtrl_ic_arrow_drop_up = 0x7f080428;
    public static int mtrl_ic_cancel = 0x7f080429;
    public static int mtrl_ic_check_mark = 0x7f08042a;
    public static int mtrl_ic_checkbox_checked = 0x7f08042b;
    public static int mtrl_ic_checkbox_unchecked = 0x7f08042c;
    public static int mtrl_ic_error = 0x7f08042d;
    public static int mtrl_ic_indeterminate = 0x7f08042e;
    public static int mtrl_navigation_bar_item_background = 0x7f08042f;
    public static int mtrl_popupmenu_background = 0x7f080430;
    public static int mtrl_popupmenu_background_overlay = 0x7f080431;
    /**
     * The ten mtrl_switch_thumb fields occupy 0x0432 to 0x043b; when several IDs of one prefix are
     * needed together, each must still be read from its own field rather than derived from the
     * first.
     */
    public static int mtrl_switch_thumb = 0x7f080432;
    public static int mtrl_switch_thumb_checked = 0x7f080433;
    public static int mtrl_switch_thumb_checked_pressed = 0x7f080434;
    public static int mtrl_switch_thumb_checked_unchecked = 0x7f080435;
    public static int mtrl_switch_thumb_pressed = 0x7f080436;
    public static int mtrl_switch_thumb_pressed_checked = 0x7f080437;
    public static int mtrl_switch_thumb_pressed_unchecked = 0x7f080438;
    public static int mtrl_switch_thumb_unchecked = 0x7f080439;
    public static int mtrl_switch_thumb_unchecked_checked = 0x7f08043a;
    public static int mtrl_switch_thumb_unchecked_pressed = 0x7f08043b;
    public static int mtrl_switch_track = 0x7f08043c;
    public static int mtrl_switch_track_decoration = 0x7f08043d;
    public static int mtrl_tabs_default_indicator = 0x7f08043e;
    /**
     * Index 0x0440 is followed by 0x0442 on the next field, so one index is skipped between this
     * field and the notification_ group.
     */
    public static int navigation_empty_icon = 0x7f080440;
    /**
     * The notification_ and notify_ fields together fill 0x0442 to 0x044e with no gap, 13 entries.
     */
    public static int notification_action_background = 0x7f080442;
    public static int notification_bg = 0x7f080443;
    public static int notification_bg_low = 0x7f080444;
    public static int notification_bg_low_normal = 0x7f080445;
    public static int notification_bg_low_pressed = 0x7f080446;
    public static int notification_bg_normal = 0x7f080447;
    public static int notification_bg_normal_pressed = 0x7f080448;
    public static int notification_icon_background = 0x7f080449;
    public static int notification_oversize_large_icon_bg = 0x7f08044a;
    public static int notification_template_icon_bg = 0x7f08044b;
    public static int notification_template_icon_low_bg = 0x7f08044c;
    public static int notification_tile_bg = 0x7f08044d;
    public static int notify_panel_notification_icon_bg = 0x7f08044e;
    /**
     * The last three fields sit at 0x04b1 to 0x04b3, 0x63 (99) entries past 0x044e; 0x04b3 is the
     * highest drawable ID in this class.
     */
    public static int test_level_drawable = 0x7f0804b1;
    public static int tooltip_frame_dark = 0x7f0804b2;
    public static int tooltip_frame_light = 0x7f0804b3;
}
