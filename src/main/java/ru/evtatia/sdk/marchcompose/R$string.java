/*
 * Holds integer string resource identifiers as static fields, one per name. The fields are listed
 * in alphabetical order, and the values rise along it.
 */
package ru.evtatia.sdk.marchcompose;

public final class R$string {
    public static int close_drawer = 2132017510;
    public static int close_sheet = 2132017511;
    public static int default_error_message = 2132017572;
    public static int default_popup_window_title = 2132017575;
    public static int dropdown_menu = 2132017581;
    public static int in_progress = 2132017647;
    public static int indeterminate = 2132017648;
    public static int navigation_menu = 2132017924;
    public static int not_selected = 2132017925;
    public static int range_end = 2132017945;
    public static int range_start = 2132017946;
    public static int selected = 2132017958;
    public static int switch_role = 2132018124;
    public static int tab = 2132018125;
    /**
     * template_percent sits between tab and tooltip_description in name order, and its value lies
     * between theirs, 2132018125 and 2132018128.
     */
    public static int template_percent = 2132018126;
    public static int tooltip_description = 2132018128;
    public static int tooltip_label = 2132018129;
}
