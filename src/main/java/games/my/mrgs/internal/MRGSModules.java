package games.my.mrgs.internal;

/**
 * The optional modules that ModuleRegistry looks for on the class path, in loading order.
 */
public enum MRGSModules {
    MY_GAMES_SUPPORT("MRGSMyGamesSupport", "games.my.mrgs.support.internal.MRGSMyGamesSupportModule"),
    AUTHENTICATION("MRGSAuthentication", "games.my.mrgs.authentication.internal.MRGSAuthenticationModule"),
    GOOGLE_SIGN_IN("MRGSGoogleSignIn", "games.my.mrgs.authentication.google.signin.internal.MRGSGoogleSignInModule");

    public final String moduleName;
    private final String className;

    MRGSModules(String moduleName, String className) {
        this.moduleName = moduleName;
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
