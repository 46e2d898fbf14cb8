/*
 * Holds integer resource identifiers for view ids and tags as static fields, one per name, so code
 * can refer to each one by name.
 */
package ru.evtatia.sdk.marchcompose;

public final class R$id {
    /**
     * Fields are sorted by name as text, not by number, so action_10 through action_19 sit between
     * action_1 and action_2. The values rise along that order: action_0 is 2131361812, action_1 is
     * 2131361813 and action_10 is 2131361814.
     */
    public static int accessibility_custom_action_0 = 2131361812;
    public static int accessibility_custom_action_1 = 2131361813;
    public static int accessibility_custom_action_10 = 2131361814;
    public static int accessibility_custom_action_11 = 2131361815;
    public static int accessibility_custom_action_12 = 2131361816;
    public static int accessibility_custom_action_13 = 2131361817;
    public static int accessibility_custom_action_14 = 2131361818;
    public static int accessibility_custom_action_15 = 2131361819;
    public static int accessibility_custom_action_16 = 2131361820;
    public static int accessibility_custom_action_17 = 2131361821;
    public static int accessibility_custom_action_18 = 2131361822;
    public static int accessibility_custom_action_19 = 2131361823;
    /**
     * In name order action_2 follows action_19 and takes the next value, 2131361824, one above the
     * 2131361823 of action_19.
     */
    public static int accessibility_custom_action_2 = 2131361824;
    public static int accessibility_custom_action_20 = 2131361825;
    public static int accessibility_custom_action_21 = 2131361826;
    public static int accessibility_custom_action_22 = 2131361827;
    public static int accessibility_custom_action_23 = 2131361828;
    public static int accessibility_custom_action_24 = 2131361829;
    public static int accessibility_custom_action_25 = 2131361830;
    public static int accessibility_custom_action_26 = 2131361831;
    public static int accessibility_custom_action_27 = 2131361832;
    public static int accessibility_custom_action_28 = 2131361833;
    public static int accessibility_custom_action_29 = 2131361834;
    public static int accessibility_custom_action_3 = 2131361835;
    public static int accessibility_custom_action_30 = 2131361836;
    public static int accessibility_custom_action_31 = 2131361837;
    public static int accessibility_custom_action_4 = 2131361838;
    public static int accessibility_custom_action_5 = 2131361839;
    public static int accessibility_custom_action_6 = 2131361840;
    public static int accessibility_custom_action_7 = 2131361841;
    public static int accessibility_custom_action_8 = 2131361842;
    public static int accessibility_custom_action_9 = 2131361843;
    /**
     * The values jump after the accessibility actions, from 2131361843 for action_9 to 2131361899
     * here, but they keep rising with name order through the tags below.
     */
    public static int androidx_compose_ui_view_composition_context = 2131361899;
    public static int compose_view_saveable_id_tag = 2131362102;
    public static int consume_window_insets_tag = 2131362107;
    public static int hide_in_inspector_tag = 2131362275;
    public static int inspection_slot_table_set = 2131362348;
    public static int view_tree_lifecycle_owner = 2131363507;
    public static int wrapped_composition_tag = 2131363527;
}
