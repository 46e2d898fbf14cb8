package games.my.mrgs.authentication;

import android.app.Activity;

import games.my.mrgs.MRGSError;
import games.my.mrgs.utils.optional.BiConsumer;

import java.util.List;

/**
 * MRGSAuthentication - A social network or account service that the user logs in with.
 */
public interface MRGSAuthentication {

    void login(MRGSLoginCallback callback);

    void login(List<String> scopes, MRGSLoginCallback callback);

    void login(Activity activity, MRGSLoginCallback callback);

    void login(Activity activity, List<String> scopes, MRGSLoginCallback callback);

    void logout();

    boolean isLoggedIn();

    void isLoggedIn(BiConsumer<Boolean, MRGSError> callback);

    String getSocialId();

    void getCurrentUser(UserCallback callback);

    void getUserAvatar(MRGSUser user, MRGSAvatarCallback callback);

    void getUserAvatar(MRGSUser user, int width, int height, MRGSAvatarCallback callback);

    void setOnExternalLogoutListener(OnExternalLogoutListener listener);

    void getAccessToken(BiConsumer<MRGSAccessToken, MRGSError> callback);

    /**
     * Receives the current user or the reason it couldn't be had.
     */
    interface UserCallback {
        void onSuccess(MRGSUser user);

        void onError(MRGSError error);
    }

    /**
     * Told when the session ends without a call to logout.
     */
    interface OnExternalLogoutListener {
        void onExternalLogout(String socialId);
    }
}
