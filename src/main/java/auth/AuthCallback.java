package auth;

/**
 * Receives the answer of a support API request, or the failure that kept it from arriving.
 */
public interface AuthCallback {
    void onResponse(AuthResult response);

    void onFailure(Throwable throwable);
}
