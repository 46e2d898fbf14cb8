/*
 * Holds one access token that the back ends assemble with the Builder. builder(socialId) fixes the
 * social network, the with methods set the remaining fields, and build copies the builder's fields
 * into a token that has no setters. The builder stays usable after build, and each build takes a
 * snapshot of its fields at that moment.
 */
package games.my.mrgs.authentication.internal;

import androidx.annotation.RestrictTo;

import games.my.mrgs.authentication.MRGSAccessToken;

import java.util.Map;

/**
 * The access token that the back ends build.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AuthToken implements MRGSAccessToken {
    private final String socialId;
    private final String accessToken;
    private final String tokenSecret;
    private final long expirationDate;
    /**
     * Stored as passed, not copied, so later changes to that map show through getOptionalParams.
     */
    private final Map<String, Object> optionalParams;

    private AuthToken(Builder builder) {
        socialId = builder.socialId;
        accessToken = builder.accessToken;
        tokenSecret = builder.tokenSecret;
        expirationDate = builder.expirationDate;
        optionalParams = builder.optionalParams;
    }

    /**
     * socialId isn't checked here, so a null value is kept as given.
     */
    public static Builder builder(String socialId) {
        return new Builder(socialId);
    }

    @Override
    public String getSocialId() {
        return socialId;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getTokenSecret() {
        return tokenSecret;
    }

    @Override
    public long getExpirationDate() {
        return expirationDate;
    }

    @Override
    public Map<String, Object> getOptionalParams() {
        return optionalParams;
    }

    public static final class Builder {
        private final String socialId;
        /**
         * Unset values differ by field. The access token defaults to an empty string, the secret
         * and the optional params to null, and the expiration date to 0.
         */
        private String accessToken = "";
        private String tokenSecret;
        private long expirationDate;
        private Map<String, Object> optionalParams;

        private Builder(String socialId) {
            this.socialId = socialId;
        }

        public Builder withAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder withTokenSecret(String tokenSecret) {
            this.tokenSecret = tokenSecret;
            return this;
        }

        public Builder withExpirationDate(long expirationDate) {
            this.expirationDate = expirationDate;
            return this;
        }

        public Builder withOptionalParams(Map<String, Object> optionalParams) {
            this.optionalParams = optionalParams;
            return this;
        }

        public AuthToken build() {
            return new AuthToken(this);
        }
    }
}
