package games.my.mrgs.authentication;

/**
 * The errors of the authentication module, each with its code and description.
 */
public enum MRGSAuthenticationError {
    NOT_LOGGED_IN(1, "User is not logged in."),
    NOT_AVAILABLE(2, "Not available.");

    public final int code;
    public final String description;

    MRGSAuthenticationError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
