package supportauth;

import auth.AuthResult;

/**
 * Receives the answer of the support login request (its data is the login), or its failure.
 */
public interface AuthCallback {
    void onLoginReceived(AuthResult response);

    void onFailure(Throwable throwable);
}
