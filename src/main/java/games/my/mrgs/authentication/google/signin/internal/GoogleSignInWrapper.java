/*
 * Keeps one MRGSGoogleSignIn object stable for the game while the Google back end behind it can
 * change. Every public method forwards to whatever base holds at the moment of the call. The
 * module's init replaces base through setBase once it has picked a back end from its params. Until
 * then, or if init finds no params, calls reach GoogleSignInFake.
 */
package games.my.mrgs.authentication.google.signin.internal;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSError;
import games.my.mrgs.authentication.MRGSAccessToken;
import games.my.mrgs.authentication.MRGSAchievements;
import games.my.mrgs.authentication.MRGSAuthentication;
import games.my.mrgs.authentication.MRGSAvatarCallback;
import games.my.mrgs.authentication.MRGSLeaderBoards;
import games.my.mrgs.authentication.MRGSLoginCallback;
import games.my.mrgs.authentication.MRGSUser;
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignIn;
import games.my.mrgs.utils.optional.BiConsumer;

import java.util.List;

/**
 * The stable MRGSGoogleSignIn that the game holds: GoogleSignInFake until the module installs the
 * back end that its params pick.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class GoogleSignInWrapper extends MRGSGoogleSignIn {

    /**
     * Volatile, so a back end installed by setBase on one thread is seen by calls on any other.
     * Each call reads it afresh, so two calls made around a swap may reach different back ends.
     */
    @NonNull
    private volatile MRGSGoogleSignIn base = new GoogleSignInFake();

    /**
     * Only the reference is replaced. Nothing set on the old back end, such as the listener from
     * setOnExternalLogoutListener, is handed to the new one.
     */
    void setBase(@NonNull MRGSGoogleSignIn base) {
        this.base = base;
    }

    @NonNull
    MRGSGoogleSignIn getBase() {
        return base;
    }

    @Override
    public MRGSAchievements getAchievements() {
        return base.getAchievements();
    }

    @Override
    public MRGSLeaderBoards getLeaderBoards() {
        return base.getLeaderBoards();
    }

    @Override
    public void login(@NonNull MRGSLoginCallback callback) {
        base.login(callback);
    }

    @Override
    public void login(@Nullable List<String> scopes, @NonNull MRGSLoginCallback callback) {
        base.login(scopes, callback);
    }

    @Override
    public void login(@NonNull Activity activity, @NonNull MRGSLoginCallback callback) {
        base.login(activity, callback);
    }

    @Override
    public void login(@NonNull Activity activity, @Nullable List<String> scopes, @NonNull MRGSLoginCallback callback) {
        base.login(activity, scopes, callback);
    }

    @Override
    public void logout() {
        base.logout();
    }

    @Override
    public boolean isLoggedIn() {
        return base.isLoggedIn();
    }

    @Override
    public void isLoggedIn(@NonNull BiConsumer<Boolean, MRGSError> callback) {
        base.isLoggedIn(callback);
    }

    @NonNull
    @Override
    public String getSocialId() {
        // This reports the social id of whichever back end is installed now, so the answer can
        // differ before and after setBase.
        return base.getSocialId();
    }

    @Override
    public void getCurrentUser(@NonNull MRGSAuthentication.UserCallback callback) {
        base.getCurrentUser(callback);
    }

    @Override
    public void getUserAvatar(@NonNull MRGSUser user, @NonNull MRGSAvatarCallback callback) {
        base.getUserAvatar(user, callback);
    }

    @Override
    public void getUserAvatar(@NonNull MRGSUser user, int width, int height, @NonNull MRGSAvatarCallback callback) {
        base.getUserAvatar(user, width, height, callback);
    }

    @Override
    public void setOnExternalLogoutListener(@Nullable MRGSAuthentication.OnExternalLogoutListener listener) {
        base.setOnExternalLogoutListener(listener);
    }

    @Override
    public void getAccessToken(@NonNull BiConsumer<MRGSAccessToken, MRGSError> callback) {
        base.getAccessToken(callback);
    }
}
