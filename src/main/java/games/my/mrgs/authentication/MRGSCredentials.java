package games.my.mrgs.authentication;

/**
 * What a login gives: the social network, the user and the access token.
 */
public interface MRGSCredentials {
    String getSocialId();

    String getUserId();

    MRGSUser getUser();

    MRGSAccessToken getAccessToken();
}
