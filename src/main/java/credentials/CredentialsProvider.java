package credentials;

import java.util.List;

/**
 * Gives the signed-in social accounts as maps (network, token) for the support login.
 */
public interface CredentialsProvider {
    List get();
}
