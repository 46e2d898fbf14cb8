/*
 * Keeps one named int id, 0x7f120000, as a static non-final field.
 */
package games.my.mrgs;

public final class R$plurals {

    public static int mtrl_badge_content_description = 0x7f120000;
}
