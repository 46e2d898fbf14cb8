package games.my.mrgs.authentication;

import java.util.Map;

/**
 * An access token of a social network; the expiration date is in seconds, zero or less for never.
 */
public interface MRGSAccessToken {
    String getSocialId();

    String getAccessToken();

    String getTokenSecret();

    long getExpirationDate();

    Map<String, Object> getOptionalParams();
}
