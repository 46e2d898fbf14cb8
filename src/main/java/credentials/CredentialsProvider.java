package credentials;

import java.util.List;

/**
 * Gives the credentials of the signed-in accounts, for the support requests.
 */
public interface CredentialsProvider {
    List get();
}
