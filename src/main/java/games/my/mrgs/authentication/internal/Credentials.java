/*
 * Holds what a login produced. The social id is fixed at construction, while the user id, user and
 * access token stay null until their setters run. MyGamesImpl.restoreCredentials builds one this
 * way from the stored session, using Kotlin property syntax on these setters.
 */
package games.my.mrgs.authentication.internal;

import androidx.annotation.RestrictTo;

import games.my.mrgs.authentication.MRGSAccessToken;
import games.my.mrgs.authentication.MRGSCredentials;
import games.my.mrgs.authentication.MRGSUser;

/**
 * The credentials that the back ends fill in after a login.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class Credentials implements MRGSCredentials {
    private final String socialId;
    private String userId;
    private MRGSUser user;
    private MRGSAccessToken accessToken;

    public Credentials(String socialId) {
        this.socialId = socialId;
    }

    @Override
    public String getSocialId() {
        return socialId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * The setters write the same fields the getters read, so they also change an instance that was
     * already handed to a callback.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public MRGSUser getUser() {
        return user;
    }

    public void setUser(MRGSUser user) {
        this.user = user;
    }

    @Override
    public MRGSAccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(MRGSAccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
