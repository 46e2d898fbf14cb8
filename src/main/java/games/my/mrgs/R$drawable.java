/*
 * Maps each drawable resource name to its Android resource id as a public static int, so callers
 * can fetch drawables through the platform's resource lookups by field rather than by string.
 * Every id shares package byte 0x7f and type byte 0x08, which leaves the low 16 bits as the entry;
 * for example, 0x7f080043 is entry 0x0043. Names and ids rise together in alphabetical order, but
 * entries are not consecutive between groups. The fields are not final, so they are read at run
 * time and cannot serve as switch case labels.
 */
package games.my.mrgs;

/**
 * Only fields live here. A value that does not match a real drawable entry makes an Android
 * resource lookup fail, typically with Resources.NotFoundException.
 */
public final class R$drawable {
    /**
     * This field holds the lowest id in the class, 0x7f080043. Subtracting 0x7f080000 gives entry
     * 0x43, which is 67: its index within the drawable type table, not its position in this class.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 0x7f080043;
    public static int abc_action_bar_item_background_material = 0x7f080044;
    public static int abc_btn_borderless_material = 0x7f080045;
    public static int abc_btn_check_material = 0x7f080046;
    /**
     * abc_btn_check_material_anim (0x7f080047) comes directly after abc_btn_check_material
     * (0x7f080046), because the longer name sorts right after its prefix.
     */
    public static int abc_btn_check_material_anim = 0x7f080047;
    /**
     * The _000 and _015 suffixes are part of the names. The two ids are the adjacent entries 0x48
     * and 0x49, and the same pairing repeats for the radio and scrubber fields below.
     */
    public static int abc_btn_check_to_on_mtrl_000 = 0x7f080048;
    public static int abc_btn_check_to_on_mtrl_015 = 0x7f080049;
    public static int abc_btn_colored_material = 0x7f08004a;
    public static int abc_btn_default_mtrl_shape = 0x7f08004b;
    public static int abc_btn_radio_material = 0x7f08004c;
    public static int abc_btn_radio_material_anim = 0x7f08004d;
    public static int abc_btn_radio_to_on_mtrl_000 = 0x7f08004e;
    public static int abc_btn_radio_to_on_mtrl_015 = 0x7f08004f;
    /**
     * The suffixes _00001 and _00012 are a different width from those of the check and radio
     * pairs, yet the ids still run on as 0x50 and 0x51.
     */
    public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f080050;
    public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080051;
    public static int abc_cab_background_internal_bg = 0x7f080052;
    public static int abc_cab_background_top_material = 0x7f080053;
    public static int abc_cab_background_top_mtrl_alpha = 0x7f080054;
    public static int abc_control_background_material = 0x7f080055;
    public static int abc_dialog_material_background = 0x7f080056;
    public static int abc_edit_text_material = 0x7f080057;
    public static int abc_ic_ab_back_material = 0x7f080058;
    public static int abc_ic_arrow_drop_right_black_24dp = 0x7f080059;
    public static int abc_ic_clear_material = 0x7f08005a;
    public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f08005b;
    public static int abc_ic_go_search_api_material = 0x7f08005c;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08005d;
    public static int abc_ic_menu_cut_mtrl_alpha = 0x7f08005e;
    public static int abc_ic_menu_overflow_material = 0x7f08005f;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080060;
    public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f080061;
    public static int abc_ic_menu_share_mtrl_alpha = 0x7f080062;
    public static int abc_ic_search_api_material = 0x7f080063;
    public static int abc_ic_voice_search_api_material = 0x7f080064;
    /**
     * Dark and light variants sit side by side with dark first, because "dark" sorts before
     * "light"; here that gives 0x65 and then 0x66.
     */
    public static int abc_item_background_holo_dark = 0x7f080065;
    public static int abc_item_background_holo_light = 0x7f080066;
    public static int abc_list_divider_material = 0x7f080067;
    public static int abc_list_divider_mtrl_alpha = 0x7f080068;
    public static int abc_list_focused_holo = 0x7f080069;
    public static int abc_list_longpressed_holo = 0x7f08006a;
    public static int abc_list_pressed_holo_dark = 0x7f08006b;
    public static int abc_list_pressed_holo_light = 0x7f08006c;
    public static int abc_list_selector_background_transition_holo_dark = 0x7f08006d;
    public static int abc_list_selector_background_transition_holo_light = 0x7f08006e;
    public static int abc_list_selector_disabled_holo_dark = 0x7f08006f;
    public static int abc_list_selector_disabled_holo_light = 0x7f080070;
    public static int abc_list_selector_holo_dark = 0x7f080071;
    public static int abc_list_selector_holo_light = 0x7f080072;
    public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f080073;
    public static int abc_popup_background_mtrl_mult = 0x7f080074;
    public static int abc_ratingbar_indicator_material = 0x7f080075;
    public static int abc_ratingbar_material = 0x7f080076;
    public static int abc_ratingbar_small_material = 0x7f080077;
    public static int abc_scrubber_control_off_mtrl_alpha = 0x7f080078;
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080079;
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08007a;
    public static int abc_scrubber_primary_mtrl_alpha = 0x7f08007b;
    public static int abc_scrubber_track_mtrl_alpha = 0x7f08007c;
    public static int abc_seekbar_thumb_material = 0x7f08007d;
    public static int abc_seekbar_tick_mark_material = 0x7f08007e;
    public static int abc_seekbar_track_material = 0x7f08007f;
    public static int abc_spinner_mtrl_am_alpha = 0x7f080080;
    public static int abc_spinner_textfield_background_material = 0x7f080081;
    public static int abc_star_black_48dp = 0x7f080082;
    public static int abc_star_half_black_48dp = 0x7f080083;
    public static int abc_switch_thumb_material = 0x7f080084;
    public static int abc_switch_track_mtrl_alpha = 0x7f080085;
    public static int abc_tab_indicator_material = 0x7f080086;
    public static int abc_tab_indicator_mtrl_alpha = 0x7f080087;
    public static int abc_text_cursor_material = 0x7f080088;
    public static int abc_text_select_handle_left_mtrl = 0x7f080089;
    public static int abc_text_select_handle_middle_mtrl = 0x7f08008a;
    public static int abc_text_select_handle_right_mtrl = 0x7f08008b;
    public static int abc_textfield_activated_mtrl_alpha = 0x7f08008c;
    public static int abc_textfield_default_mtrl_alpha = 0x7f08008d;
    public static int abc_textfield_search_activated_mtrl_alpha = 0x7f08008e;
    public static int abc_textfield_search_default_mtrl_alpha = 0x7f08008f;
    public static int abc_textfield_search_material = 0x7f080090;
    /**
     * abc_vector_test ends the abc_ block at entry 0x91, and the next id, avd_hide_password, jumps
     * to 0xcf. The number of fields therefore cannot be inferred from the span of ids.
     */
    public static int abc_vector_test = 0x7f080091;
    public static int avd_hide_password = 0x7f0800cf;
    public static int avd_show_password = 0x7f0800d0;
    /**
     * The btn_checkbox fields run from 0x17d to 0x180, and the btn_radio fields from 0x183 to
     * 0x186. The ids skip from 0x180 to 0x183, so no code should step from one group to the other
     * by arithmetic.
     */
    public static int btn_checkbox_checked_mtrl = 0x7f08017d;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08017e;
    public static int btn_checkbox_unchecked_mtrl = 0x7f08017f;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080180;
    public static int btn_radio_off_mtrl = 0x7f080183;
    public static int btn_radio_off_to_on_mtrl_animation = 0x7f080184;
    public static int btn_radio_on_mtrl = 0x7f080185;
    public static int btn_radio_on_to_off_mtrl_animation = 0x7f080186;
    /**
     * The common_ fields run unbroken from 0x18a to 0x19c. Within them, icon variants come before
     * text variants, and dark and light each carry focused, normal and normal_background siblings,
     * with disabled placed between dark and light by sort order.
     */
    public static int common_full_open_on_phone = 0x7f08018a;
    public static int common_google_signin_btn_icon_dark = 0x7f08018b;
    public static int common_google_signin_btn_icon_dark_focused = 0x7f08018c;
    public static int common_google_signin_btn_icon_dark_normal = 0x7f08018d;
    public static int common_google_signin_btn_icon_dark_normal_background = 0x7f08018e;
    public static int common_google_signin_btn_icon_disabled = 0x7f08018f;
    public static int common_google_signin_btn_icon_light = 0x7f080190;
    public static int common_google_signin_btn_icon_light_focused = 0x7f080191;
    public static int common_google_signin_btn_icon_light_normal = 0x7f080192;
    public static int common_google_signin_btn_icon_light_normal_background = 0x7f080193;
    public static int common_google_signin_btn_text_dark = 0x7f080194;
    public static int common_google_signin_btn_text_dark_focused = 0x7f080195;
    public static int common_google_signin_btn_text_dark_normal = 0x7f080196;
    public static int common_google_signin_btn_text_dark_normal_background = 0x7f080197;
    public static int common_google_signin_btn_text_disabled = 0x7f080198;
    public static int common_google_signin_btn_text_light = 0x7f080199;
    public static int common_google_signin_btn_text_light_focused = 0x7f08019a;
    public static int common_google_signin_btn_text_light_normal = 0x7f08019b;
    public static int common_google_signin_btn_text_light_normal_background = 0x7f08019c;
    /**
     * The design_ fields take entries 0x1a8 to 0x1ac. design_password_eye at 0x1ab is a separate
     * id from m3_password_eye at 0x36c below, so the two cannot be swapped in lookups.
     */
    public static int design_fab_background = 0x7f0801a8;
    public static int design_ic_visibility = 0x7f0801a9;
    public static int design_ic_visibility_off = 0x7f0801aa;
    public static int design_password_eye = 0x7f0801ab;
    public static int design_snackbar_background = 0x7f0801ac;
    public static int googleg_disabled_color_18 = 0x7f080201;
    public static int googleg_standard_color_18 = 0x7f080202;
    public static int ic_arrow_back_black_24 = 0x7f080229;
    /**
     * The call icons pair each base name with a _low sibling: ic_call_answer is 0x24b and
     * ic_call_answer_low is 0x24c, followed by the video pair at 0x24d and 0x24e.
     */
    public static int ic_call_answer = 0x7f08024b;
    public static int ic_call_answer_low = 0x7f08024c;
    public static int ic_call_answer_video = 0x7f08024d;
    public static int ic_call_answer_video_low = 0x7f08024e;
    public static int ic_call_decline = 0x7f08024f;
    public static int ic_call_decline_low = 0x7f080250;
    public static int ic_clear_black_24 = 0x7f08026b;
    public static int ic_clock_black_24dp = 0x7f08026d;
    public static int ic_keyboard_black_24dp = 0x7f0802ba;
    /**
     * The ic_m3_chip fields (0x2c6 to 0x2c8) sort ahead of the ic_mtrl fields (0x2d8 to 0x2db),
     * because the digit 3 comes before the letter t.
     */
    public static int ic_m3_chip_check = 0x7f0802c6;
    public static int ic_m3_chip_checked_circle = 0x7f0802c7;
    public static int ic_m3_chip_close = 0x7f0802c8;
    public static int ic_mtrl_checked_circle = 0x7f0802d8;
    public static int ic_mtrl_chip_checked_black = 0x7f0802d9;
    public static int ic_mtrl_chip_checked_circle = 0x7f0802da;
    public static int ic_mtrl_chip_close_circle = 0x7f0802db;
    public static int ic_search_black_24 = 0x7f080311;
    /**
     * The m3_ entries fill 0x369 to 0x373 without a break, and material_ carries on from 0x374.
     * This shows that one id sequence runs across all name prefixes rather than restarting for
     * each group.
     */
    public static int m3_appbar_background = 0x7f080369;
    public static int m3_avd_hide_password = 0x7f08036a;
    public static int m3_avd_show_password = 0x7f08036b;
    public static int m3_password_eye = 0x7f08036c;
    public static int m3_popupmenu_background_overlay = 0x7f08036d;
    public static int m3_radiobutton_ripple = 0x7f08036e;
    public static int m3_selection_control_ripple = 0x7f08036f;
    public static int m3_tabs_background = 0x7f080370;
    public static int m3_tabs_line_indicator = 0x7f080371;
    public static int m3_tabs_rounded_line_indicator = 0x7f080372;
    public static int m3_tabs_transparent_background = 0x7f080373;
    public static int material_cursor_drawable = 0x7f080374;
    public static int material_ic_calendar_black_24dp = 0x7f080375;
    public static int material_ic_clear_black_24dp = 0x7f080376;
    public static int material_ic_edit_black_24dp = 0x7f080377;
    public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f080378;
    public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f080379;
    public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08037a;
    public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f08037b;
    public static int material_ic_menu_arrow_down_black_24dp = 0x7f08037c;
    public static int material_ic_menu_arrow_up_black_24dp = 0x7f08037d;
    public static int mtrl_bottomsheet_drag_handle = 0x7f080475;
    /**
     * The mtrl_checkbox_button_icon transition fields name a from-state and a to-state. For
     * example, 0x47a (checked to unchecked) and 0x47d (unchecked to checked) are distinct ids, so
     * swapping them in code selects the other resource.
     */
    public static int mtrl_checkbox_button = 0x7f080476;
    public static int mtrl_checkbox_button_checked_unchecked = 0x7f080477;
    public static int mtrl_checkbox_button_icon = 0x7f080478;
    public static int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f080479;
    public static int mtrl_checkbox_button_icon_checked_unchecked = 0x7f08047a;
    public static int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f08047b;
    public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f08047c;
    public static int mtrl_checkbox_button_icon_unchecked_checked = 0x7f08047d;
    public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f08047e;
    public static int mtrl_checkbox_button_unchecked_checked = 0x7f08047f;
    public static int mtrl_dialog_background = 0x7f080480;
    public static int mtrl_dropdown_arrow = 0x7f080481;
    public static int mtrl_ic_arrow_drop_down = 0x7f080482;
    public static int mtrl_ic_arrow_drop_up = 0x7f080483;
    public static int mtrl_ic_cancel = 0x7f080484;
    public static int mtrl_ic_check_mark = 0x7f080485;
    public static int mtrl_ic_checkbox_checked = 0x7f080486;
    public static int mtrl_ic_checkbox_unchecked = 0x7f080487;
    public static int mtrl_ic_error = 0x7f080488;
    public static int mtrl_ic_indeterminate = 0x7f080489;
    public static int mtrl_navigation_bar_item_background = 0x7f08048a;
    public static int mtrl_popupmenu_background = 0x7f08048b;
    public static int mtrl_popupmenu_background_overlay = 0x7f08048c;
    /**
     * The switch thumb fields give each combination of checked, unchecked and pressed its own id,
     * from 0x48d to 0x496. A caller picks one by field name, because nothing here maps states to
     * ids.
     */
    public static int mtrl_switch_thumb = 0x7f08048d;
    public static int mtrl_switch_thumb_checked = 0x7f08048e;
    public static int mtrl_switch_thumb_checked_pressed = 0x7f08048f;
    public static int mtrl_switch_thumb_checked_unchecked = 0x7f080490;
    public static int mtrl_switch_thumb_pressed = 0x7f080491;
    public static int mtrl_switch_thumb_pressed_checked = 0x7f080492;
    public static int mtrl_switch_thumb_pressed_unchecked = 0x7f080493;
    public static int mtrl_switch_thumb_unchecked = 0x7f080494;
    public static int mtrl_switch_thumb_unchecked_checked = 0x7f080495;
    public static int mtrl_switch_thumb_unchecked_pressed = 0x7f080496;
    public static int mtrl_switch_track = 0x7f080497;
    public static int mtrl_switch_track_decoration = 0x7f080498;
    public static int mtrl_tabs_default_indicator = 0x7f080499;
    public static int navigation_empty_icon = 0x7f08049a;
    /**
     * The notification_ fields span 0x49b to 0x4a6, and each base name and its _low, _normal or
     * _pressed forms are kept as separate entries.
     */
    public static int notification_action_background = 0x7f08049b;
    public static int notification_bg = 0x7f08049c;
    public static int notification_bg_low = 0x7f08049d;
    public static int notification_bg_low_normal = 0x7f08049e;
    public static int notification_bg_low_pressed = 0x7f08049f;
    public static int notification_bg_normal = 0x7f0804a0;
    public static int notification_bg_normal_pressed = 0x7f0804a1;
    public static int notification_icon_background = 0x7f0804a2;
    public static int notification_oversize_large_icon_bg = 0x7f0804a3;
    public static int notification_template_icon_bg = 0x7f0804a4;
    public static int notification_template_icon_low_bg = 0x7f0804a5;
    public static int notification_tile_bg = 0x7f0804a6;
    /**
     * notify_panel_notification_icon_bg (0x4a7) comes after every notification_ field, because
     * "notify" sorts after "notification".
     */
    public static int notify_panel_notification_icon_bg = 0x7f0804a7;
    /**
     * test_level_drawable jumps to entry 0x508. The two tooltip frames that follow take 0x509 and
     * 0x50a, which closes the table at its highest id.
     */
    public static int test_level_drawable = 0x7f080508;
    public static int tooltip_frame_dark = 0x7f080509;
    public static int tooltip_frame_light = 0x7f08050a;
}
