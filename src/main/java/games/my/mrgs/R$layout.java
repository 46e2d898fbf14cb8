/*
 * Keeps 107 named int ids as public static fields that callers read by name; the class has no
 * methods and no logic. Every value begins with the same upper half, 0x7f0d. The lower half rises
 * strictly from one field to the next, in the same alphabetical order as the names, so no two
 * fields here share a value. The run of values has holes, so an id cannot be derived from its
 * neighbour by adding an offset.
 */
package games.my.mrgs;

/**
 * The class is final and cannot be subclassed. Its fields are static but not final, so each read
 * fetches the current value at run time instead of a value inlined into the caller. None of them
 * counts as a compile-time constant for a switch case label. Any code that assigns one changes
 * what every other reader sees.
 */
public final class R$layout {

    /**
     * This is the lowest id in the class, 0x7f0d0000. The abc_ fields that follow run without
     * holes up to abc_tooltip at 0x7f0d001b, 28 values in all.
     */
    public static int abc_action_bar_title_item = 0x7f0d0000;

    public static int abc_action_bar_up_container = 0x7f0d0001;

    public static int abc_action_menu_item_layout = 0x7f0d0002;

    public static int abc_action_menu_layout = 0x7f0d0003;

    public static int abc_action_mode_bar = 0x7f0d0004;

    public static int abc_action_mode_close_item_material = 0x7f0d0005;

    public static int abc_activity_chooser_view = 0x7f0d0006;

    public static int abc_activity_chooser_view_list_item = 0x7f0d0007;

    public static int abc_alert_dialog_button_bar_material = 0x7f0d0008;

    public static int abc_alert_dialog_material = 0x7f0d0009;

    public static int abc_alert_dialog_title_material = 0x7f0d000a;

    public static int abc_cascading_menu_item_layout = 0x7f0d000b;

    public static int abc_dialog_title_material = 0x7f0d000c;

    public static int abc_expanded_menu_layout = 0x7f0d000d;

    public static int abc_list_menu_item_checkbox = 0x7f0d000e;

    public static int abc_list_menu_item_icon = 0x7f0d000f;

    public static int abc_list_menu_item_layout = 0x7f0d0010;

    public static int abc_list_menu_item_radio = 0x7f0d0011;

    public static int abc_popup_menu_header_item_layout = 0x7f0d0012;

    public static int abc_popup_menu_item_layout = 0x7f0d0013;

    public static int abc_screen_content_include = 0x7f0d0014;

    public static int abc_screen_simple = 0x7f0d0015;

    public static int abc_screen_simple_overlay_action_mode = 0x7f0d0016;

    public static int abc_screen_toolbar = 0x7f0d0017;

    public static int abc_search_dropdown_item_icons_2line = 0x7f0d0018;

    public static int abc_search_view = 0x7f0d0019;

    public static int abc_select_dialog_material = 0x7f0d001a;

    public static int abc_tooltip = 0x7f0d001b;

    /**
     * The sequence jumps here from 0x7f0d001b to 0x7f0d00de, so no field in this class claims the
     * 194 lower values between 27 and 222.
     */
    public static int custom_dialog = 0x7f0d00de;

    /**
     * The design_ fields run unbroken from 0x7f0d00e6 to 0x7f0d00f4, fifteen values. Between
     * custom_dialog and this field, the lower halves 0xdf to 0xe5 are unused here.
     */
    public static int design_bottom_navigation_item = 0x7f0d00e6;

    public static int design_bottom_sheet_dialog = 0x7f0d00e7;

    public static int design_layout_snackbar = 0x7f0d00e8;

    public static int design_layout_snackbar_include = 0x7f0d00e9;

    public static int design_layout_tab_icon = 0x7f0d00ea;

    public static int design_layout_tab_text = 0x7f0d00eb;

    public static int design_menu_item_action_area = 0x7f0d00ec;

    public static int design_navigation_item = 0x7f0d00ed;

    public static int design_navigation_item_header = 0x7f0d00ee;

    public static int design_navigation_item_separator = 0x7f0d00ef;

    public static int design_navigation_item_subheader = 0x7f0d00f0;

    public static int design_navigation_menu = 0x7f0d00f1;

    public static int design_navigation_menu_item = 0x7f0d00f2;

    public static int design_text_input_end_icon = 0x7f0d00f3;

    public static int design_text_input_start_icon = 0x7f0d00f4;

    /**
     * The values skip from 0x7f0d00f4 to 0x7f0d0108, leaving nineteen numbers with no field.
     */
    public static int ime_base_split_test_activity = 0x7f0d0108;

    public static int ime_secondary_split_test_activity = 0x7f0d0109;

    /**
     * m3_alert_dialog (0x7f0d010f) and mtrl_alert_dialog (0x7f0d0179) have similar names but
     * different values, so swapping one name for the other changes which entry a caller gets.
     */
    public static int m3_alert_dialog = 0x7f0d010f;

    public static int m3_alert_dialog_actions = 0x7f0d0110;

    public static int m3_alert_dialog_title = 0x7f0d0111;

    public static int m3_auto_complete_simple_item = 0x7f0d0112;

    public static int m3_side_sheet_dialog = 0x7f0d0113;

    public static int material_chip_input_combo = 0x7f0d0115;

    public static int material_clock_display = 0x7f0d0116;

    /**
     * This field holds 0x7f0d0117, while the string class has a field with the same name holding
     * 0x7f14024b. The class that qualifies the name decides which int comes back.
     */
    public static int material_clock_display_divider = 0x7f0d0117;

    public static int material_clock_period_toggle = 0x7f0d0118;

    public static int material_clock_period_toggle_land = 0x7f0d0119;

    public static int material_clockface_textview = 0x7f0d011a;

    public static int material_clockface_view = 0x7f0d011b;

    public static int material_radial_view_group = 0x7f0d011c;

    public static int material_textinput_timepicker = 0x7f0d011d;

    public static int material_time_chip = 0x7f0d011e;

    public static int material_time_input = 0x7f0d011f;

    public static int material_timepicker = 0x7f0d0120;

    public static int material_timepicker_dialog = 0x7f0d0121;

    public static int material_timepicker_textinput_display = 0x7f0d0122;

    /**
     * The mtrl_ fields from here to mtrl_search_view run contiguously from 0x7f0d0179 to
     * 0x7f0d0198, 32 values. notification_action then continues straight on at 0x7f0d0199.
     */
    public static int mtrl_alert_dialog = 0x7f0d0179;

    public static int mtrl_alert_dialog_actions = 0x7f0d017a;

    public static int mtrl_alert_dialog_title = 0x7f0d017b;

    public static int mtrl_alert_select_dialog_item = 0x7f0d017c;

    public static int mtrl_alert_select_dialog_multichoice = 0x7f0d017d;

    public static int mtrl_alert_select_dialog_singlechoice = 0x7f0d017e;

    public static int mtrl_auto_complete_simple_item = 0x7f0d017f;

    public static int mtrl_calendar_day = 0x7f0d0180;

    public static int mtrl_calendar_day_of_week = 0x7f0d0181;

    public static int mtrl_calendar_days_of_week = 0x7f0d0182;

    public static int mtrl_calendar_horizontal = 0x7f0d0183;

    public static int mtrl_calendar_month = 0x7f0d0184;

    public static int mtrl_calendar_month_labeled = 0x7f0d0185;

    public static int mtrl_calendar_month_navigation = 0x7f0d0186;

    public static int mtrl_calendar_months = 0x7f0d0187;

    public static int mtrl_calendar_vertical = 0x7f0d0188;

    public static int mtrl_calendar_year = 0x7f0d0189;

    public static int mtrl_layout_snackbar = 0x7f0d018a;

    public static int mtrl_layout_snackbar_include = 0x7f0d018b;

    public static int mtrl_navigation_rail_item = 0x7f0d018c;

    public static int mtrl_picker_actions = 0x7f0d018d;

    public static int mtrl_picker_dialog = 0x7f0d018e;

    public static int mtrl_picker_fullscreen = 0x7f0d018f;

    public static int mtrl_picker_header_dialog = 0x7f0d0190;

    public static int mtrl_picker_header_fullscreen = 0x7f0d0191;

    public static int mtrl_picker_header_selection_text = 0x7f0d0192;

    public static int mtrl_picker_header_title_text = 0x7f0d0193;

    public static int mtrl_picker_header_toggle = 0x7f0d0194;

    public static int mtrl_picker_text_input_date = 0x7f0d0195;

    public static int mtrl_picker_text_input_date_range = 0x7f0d0196;

    public static int mtrl_search_bar = 0x7f0d0197;

    public static int mtrl_search_view = 0x7f0d0198;

    public static int notification_action = 0x7f0d0199;

    public static int notification_action_tombstone = 0x7f0d019a;

    public static int notification_template_custom_big = 0x7f0d019b;

    public static int notification_template_icon_group = 0x7f0d019c;

    public static int notification_template_part_chronometer = 0x7f0d019d;

    public static int notification_template_part_time = 0x7f0d019e;

    /**
     * After notification_template_part_time at 0x7f0d019e, the values skip to 0x7f0d01b1, leaving
     * eighteen unused here.
     */
    public static int select_dialog_item_material = 0x7f0d01b1;

    public static int select_dialog_multichoice_material = 0x7f0d01b2;

    public static int select_dialog_singlechoice_material = 0x7f0d01b3;

    /**
     * This is the last and highest id in the class, 0x7f0d01ee. It comes after 58 skipped values
     * following select_dialog_singlechoice_material at 0x7f0d01b3.
     */
    public static int support_simple_spinner_dropdown_item = 0x7f0d01ee;
}
