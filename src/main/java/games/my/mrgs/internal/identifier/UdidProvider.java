package games.my.mrgs.internal.identifier;

/**
 * The device id that this application resolved and keeps, as it is shared with other apps.
 */
final class UdidProvider {

    String getUdid() {
        return new OpenUdidStorage().loadOpenUdid();
    }
}
