/*
 * Boolean resource IDs under type byte 0x05, with entries 0x0000, 0x0001 and 0x0008.
 */
package games.my.mrgs.support;

@SuppressWarnings("ALL")
public final class R$bool {
    public static int abc_action_bar_embed_tabs = 0x7f050000;
    public static int abc_config_actionMenuItemAllCaps = 0x7f050001;
    public static int mtrl_btn_textappearance_all_caps = 0x7f050008;
}
