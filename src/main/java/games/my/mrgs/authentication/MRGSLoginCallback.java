package games.my.mrgs.authentication;

import games.my.mrgs.MRGSError;

/**
 * Receives the result of a login.
 */
public interface MRGSLoginCallback {
    void onSuccess(MRGSCredentials credentials);

    void onError(MRGSError error);
}
