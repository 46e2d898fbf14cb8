package games.my.mrgs.support.internal.common;

import games.my.mrgs.MRGSError;

/**
 * Errors that the support module reports to the game.
 */
public final class MRGSSupportError {

    private MRGSSupportError() {
    }

    public static MRGSError createError(int code, String message) {
        return new MRGSError(code, message);
    }
}
