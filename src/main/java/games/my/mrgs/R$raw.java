/*
 * Keeps two named int ids, 0x7f130001 and 0x7f130002, as static non-final fields.
 */
package games.my.mrgs;

public final class R$raw {

    public static int com_android_billingclient_heterodyne_info = 0x7f130001;

    public static int com_android_billingclient_registration_info = 0x7f130002;
}
