package credentials;

import java.util.List;

/**
 * Hands the tokens of the networks that the user is logged in with to the support widget.
 */
public interface CredentialsProvider {
    List get();
}
