package session;

import games.my.mrgs.internal.ApiSessionHandler;

/**
 * Gives the one session handler of the process.
 */
public abstract class ApiSessionProvider {
    private static final ApiSessionProvider instance = new ApiSessionHandler();

    public static ApiSessionProvider getInstance() {
        return instance;
    }
}
