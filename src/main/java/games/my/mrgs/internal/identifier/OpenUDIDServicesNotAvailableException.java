package games.my.mrgs.internal.identifier;

/**
 * No other application on the device offers its device id.
 */
public class OpenUDIDServicesNotAvailableException extends Exception {
    public OpenUDIDServicesNotAvailableException() {
        super("There are no OpenUDID services on the device");
    }
}
