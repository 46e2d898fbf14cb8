package games.my.mrgs.internal.identifier;

/**
 * The application lacks the permission to ask other applications for their device id.
 */
public class OpenUDIDServicesPermissionException extends Exception {
    public OpenUDIDServicesPermissionException() {
        super("The OpenUDID permission is not granted");
    }
}
