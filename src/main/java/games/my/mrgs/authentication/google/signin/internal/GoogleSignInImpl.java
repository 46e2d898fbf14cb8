/*
 * Implements the MRGS sign-in interface on top of the Play services GoogleSignInClient. Login
 * first tries a silent sign-in and, when that yields no account, falls back to the interactive
 * sign-in intent started through ResultReceiverActivity, with the result delivered to
 * LoginResultReceiver. Each account found goes through setSignInAccount, which caches it and
 * builds the access token. OnLoginCallbackProxy then fetches the current user, and
 * MRGSUserInfoCallbackInterceptor wraps that user into Credentials for the caller. The client,
 * account, token, scopes and a weak reference to the last activity are shared instance state, and
 * a change of scopes clears the client so that the next login rebuilds it.
 */
package games.my.mrgs.authentication.google.signin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.Task;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.authentication.MRGSAccessToken;
import games.my.mrgs.authentication.MRGSAchievements;
import games.my.mrgs.authentication.MRGSAuthentication;
import games.my.mrgs.authentication.MRGSAvatarCallback;
import games.my.mrgs.authentication.MRGSLeaderBoards;
import games.my.mrgs.authentication.MRGSLoginCallback;
import games.my.mrgs.authentication.MRGSUser;
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignIn;
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignInParams;
import games.my.mrgs.authentication.internal.AuthErrors;
import games.my.mrgs.authentication.internal.AuthToken;
import games.my.mrgs.authentication.internal.AuthUser;
import games.my.mrgs.authentication.internal.AuthUtils;
import games.my.mrgs.authentication.internal.Credentials;
import games.my.mrgs.authentication.internal.OnResultCallback;
import games.my.mrgs.authentication.internal.ResultReceiverActivity;
import games.my.mrgs.SocialAuthReporter;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.MRGSThreadUtil;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Optional;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import reporting.ErrorReporter;

import common.Preconditions;

/**
 * Library-internal and final; callers reach it only through the MRGSGoogleSignIn type.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
final class GoogleSignInImpl extends MRGSGoogleSignIn {

    /**
     * Decides between plain sign-in and games sign-in, between ID token and server auth code, and
     * supplies the client id used for both requests.
     */
    private final MRGSGoogleSignInParams settings;

    /**
     * Built lazily by getSignInClient and reused until resetClient runs or a sign-out completes,
     * so that a rebuilt client picks up the current scopes.
     */
    private Optional<GoogleSignInClient> client = Optional.empty();
    private Optional<GoogleSignInAccount> signInAccount = Optional.empty();

    /**
     * Null until setSignInAccount runs and reset to null when sign-out completes.
     */
    private MRGSAccessToken accessToken;
    /**
     * Never null, because the login overloads replace a null argument with an empty list.
     */
    private List<String> scopes = Collections.emptyList();

    /**
     * Held weakly so that this long-lived object does not keep an Activity alive;
     * getLastUsedActivity refills it when it has been cleared.
     */
    private WeakReference<Activity> lastActivity = new WeakReference<>(null);
    /**
     * Only emptied here and in resetClient, then handed to the achievements and leaderboards
     * objects as it stands.
     */
    private Optional<Player> playerAccount = Optional.empty();

    public GoogleSignInImpl(@NonNull MRGSGoogleSignInParams settings) {
        this.settings = settings;
        ErrorReporter.get(GoogleSignInDiagnostic.class).initialized();
    }

    @Override
    public void login(@NonNull Activity activity, @NonNull MRGSLoginCallback callback) {
        // Stored so that later calls made without an activity, such as isLoggedIn and logout, can
        // reuse it.
        this.lastActivity = new WeakReference<>(activity);
        this.client = getSignInClient();
        OnLoginCallbackProxy callbackProxy = new OnLoginCallbackProxy(this, callback);

        if (client.isPresent()) {
            // The listener is scoped to the activity. If the silent attempt failed, getResult
            // throws, and both that case and a null account lead to the interactive sign-in.
            client.get().silentSignIn().addOnCompleteListener(activity, task -> {
                try {
                    GoogleSignInAccount account = task.getResult();
                    if (account != null) {
                        setSignInAccount(account);
                        SocialAuthReporter.reportLogin("google_games");
                        // The proxy sets the account again and goes on to fetch the user, so the
                        // caller gets Credentials, not a bare account.
                        callbackProxy.onSuccess(account);
                    } else {
                        internalLogin(callbackProxy);
                    }
                } catch (Exception e) {
                    MRGSLog.error("signInResult:failed " + e.getMessage());
                    internalLogin(callbackProxy);
                }
            });
        } else {
            // Called directly rather than through the proxy, so this error is not posted to the UI
            // thread.
            callback.onError(AuthErrors.apiError("MRGSGoogleGames#login failed - no client."));
        }
    }

    @Override
    public void login(@Nullable List<String> scopes, @NonNull MRGSLoginCallback callback) {
        MRGSLog.function();
        // The lists are compared with equals, so the same elements in the same order keep the
        // cached client. For example, ["a"] followed by ["a"] reuses it, while ["a"] followed by
        // ["a","b"] forces a rebuild. A null argument always differs from the stored empty list,
        // so it resets the client too.
        if (!this.scopes.equals(scopes)) {
            resetClient();
            this.scopes = scopes != null ? scopes : Collections.<String>emptyList();
        }
        login(callback);
    }

    @Override
    public void login(@NonNull Activity activity, @Nullable List<String> scopes,
            @NonNull MRGSLoginCallback callback) {
        MRGSLog.function();
        if (!this.scopes.equals(scopes)) {
            resetClient();
            this.scopes = scopes != null ? scopes : Collections.<String>emptyList();
        }
        login(activity, callback);
    }

    @Override
    public void isLoggedIn(@NonNull BiConsumer<Boolean, MRGSError> callback) {
        // Runs synchronously and always passes a null error.
        callback.accept(isLoggedIn(), null);
    }

    @Override
    public boolean isLoggedIn() {
        MRGSLog.function();
        // getLastSignedInAccount needs a context, so without any activity the answer is false even
        // if an account exists.
        Activity currentActivity = getLastUsedActivity();
        if (currentActivity == null) {
            MRGSLog.vp("MRGSGoogleGames isLoggedIn: no activity attached!!!");
            return false;
        }

        // Reads the account Play services already remembers and makes no interactive request.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(currentActivity);
        if (account == null) {
            return false;
        }

        // Side effect: each positive check refreshes signInAccount and rebuilds accessToken from
        // the account.
        setSignInAccount(account);
        return true;
    }

    @Override
    public void logout() {
        MRGSLog.function();
        // Besides the early return, this call makes sure an activity has been resolved before
        // sign-out.
        if (!isLoggedIn()) {
            return;
        }

        Activity activity = getLastUsedActivity();
        // May build a client if none is cached; if no client can be built, nothing is signed out.
        getSignInClient().ifPresent(signInClient -> {
            signInClient.signOut().addOnCompleteListener(activity,
                    task -> {
                        // Cleared only after sign-out completes, so a call made in between still
                        // sees the old client and token.
                        client = Optional.empty();
                        accessToken = null;
                    });
        });
    }

    @Override
    public void setOnExternalLogoutListener(@Nullable MRGSAuthentication.OnExternalLogoutListener listener) {
        MRGSLog.function();
        MRGSLog.d("MRGSGoogleGames#setOnExternalLogoutListener not supported.");
    }

    @NonNull
    @Override
    public String getSocialId() {
        MRGSLog.function();
        // The same id tags the access token, the Credentials and the users built in SIGN_IN mode.
        return "google_sign_in";
    }

    @Override
    public void getCurrentUser(@NonNull MRGSAuthentication.UserCallback callback) {
        MRGSLog.function();
        if (!isLoggedIn()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }

        // In SIGN_IN mode there is no games profile, so the user carries only the account id.
        // signInAccount is present here because isLoggedIn has just set it.
        if (isOnlySignIn()) {
            MRGSUser user = AuthUser.builder(signInAccount.get().getId(), getSocialId()).build();
            callback.onSuccess(user);
            return;
        }

        Activity activity = getLastUsedActivity();
        if (activity == null) {
            callback.onError(AuthErrors.apiError("Activity is not attached."));
            return;
        }

        // Games mode asks the Play Games players client for the current player. This listener is
        // not tied to the activity.
        Games.getPlayersClient(activity, signInAccount.get()).getCurrentPlayer().addOnCompleteListener(
                task -> {
                    if (task.isSuccessful()) {
                        Player user = task.getResult();
                        if (user != null) {
                            MRGSLog.vp("Player stats loaded");
                            MRGSUser mrgsUser = GoogleSignInUtils.toMRGSUser(user);
                            sendUserInfoToMRGS(mrgsUser);
                            callback.onSuccess(mrgsUser);

                        } else {
                            callback.onError(AuthErrors.apiError("Player is null."));
                        }
                    } else {
                        // Falls back to DEVELOPER_ERROR when the exception is not an ApiException.
                        // The status is only logged, and the caller gets a generic error.
                        int status = CommonStatusCodes.DEVELOPER_ERROR;
                        if (task.getException() instanceof ApiException) {
                            status = ((ApiException) task.getException()).getStatusCode();
                        }
                        MRGSLog.error("Failed to fetch Stats Data status: " + status + ": "
                                + task.getException());
                        callback.onError(AuthErrors.apiError("Error getting current user"));
                    }
                });
    }

    @Override
    public void getUserAvatar(@NonNull MRGSUser user, @NonNull MRGSAvatarCallback callback) {
        // loadAvatar takes no size, so width and height are not passed on to it.
        getUserAvatar(user, 0, 0, callback);
    }

    @Override
    public void getUserAvatar(@NonNull MRGSUser user, int width, int height,
            @NonNull MRGSAvatarCallback callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(user, "MRGSUser cannot be null");
        Preconditions.checkNotNull(callback, "MRGSAvatarCallback cannot be null");

        // Hops to the UI thread because loadAvatar is marked @MainThread.
        MRGSThreadUtil.runOnUiThread(() -> loadAvatar(user, callback));
    }

    @Override
    public MRGSAchievements getAchievements() {
        MRGSLog.function();
        // Passes the current Optional references. A later login assigns new ones to the fields,
        // and an object created now does not see them.
        return new GoogleSignInAchievements(signInAccount, playerAccount);
    }

    @Override
    public MRGSLeaderBoards getLeaderBoards() {
        MRGSLog.function();
        return new GoogleSignInLeaderBoards(this, signInAccount, playerAccount);
    }

    @Override
    public void getAccessToken(@NonNull BiConsumer<MRGSAccessToken, MRGSError> callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "callback cannot be null.");

        // Returns the token cached by the last setSignInAccount call without checking the sign-in
        // state.
        if (accessToken != null) {
            callback.accept(accessToken, null);
            return;
        }

        // isLoggedIn can set accessToken through setSignInAccount, so the field is checked again
        // afterwards.
        if (isLoggedIn() && accessToken != null) {
            callback.accept(accessToken, null);
            return;
        }

        callback.accept(null, AuthErrors.notLoggedIn());
    }

    @MainThread
    private void loadAvatar(@NonNull MRGSUser user, @NonNull MRGSAvatarCallback callback) {
        Context context = MRGService.getAppContext();
        if (context == null) {
            // ImageManager needs a context, so an unset app context ends the request with an
            // error.
            callback.onError(AuthErrors.apiError("AppContext not set"));
            return;
        }

        String avatarUrl = user.getAvatarUrl();
        if (MRGSStringUtils.isEmpty(avatarUrl)) {
            callback.onError(AuthErrors.apiError("avatar uri is empty"));
        } else {
            ImageManager
                    .OnImageLoadedListener imageLoaderListener = (uri, drawable, isRequestedDrawable) -> {
                // Results are posted to the UI thread before the caller's callback runs; a null
                // drawable means the load failed.
                MRGSThreadUtil.runOnUiThread(() -> {
                    if (drawable == null) {
                        callback.onError(AuthErrors.apiError("avatar image could not be loaded"));
                        return;
                    }
                    Bitmap avatarBitmap = drawableToBitmap(drawable);
                    callback.onSuccess(avatarBitmap);
                });
            };

            // Creates an ImageManager for the app context and loads the parsed avatar URL,
            // replying through the listener above.
            ImageManager.create(context)
                    .loadImage(imageLoaderListener, Uri.parse(avatarUrl));
        }
    }

    @NonNull
    private Bitmap drawableToBitmap(Drawable drawable) {
        // Reuses the drawable's own bitmap when there is one, so nothing is copied or drawn.
        if (drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size, such as plain colours, report -1. Bitmap.createBitmap
        // rejects sizes of zero or less, so a 1x1 bitmap is used instead.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole canvas, so the drawable is scaled to fill the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    private boolean isOnlySignIn() {
        // Any options value other than SIGN_IN is treated as games sign-in throughout this class.
        return settings.getSignInOptions() == MRGSGoogleSignInParams.SignInOptions.SIGN_IN;
    }

    private Optional<GoogleSignInClient> getSignInClient() {
        if (client.isPresent()) {
            return client;
        }

        Activity activity = getLastUsedActivity();
        if (activity != null) {
            // Starts from the plain or the games defaults to match isOnlySignIn and always asks
            // for the account id.
            GoogleSignInOptions.Builder signInOptionsBuilder = new GoogleSignInOptions.Builder(
                    isOnlySignIn() ? GoogleSignInOptions.DEFAULT_SIGN_IN : GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN
            ).requestId();

            // The credential requested here must match what setSignInAccount reads later: an ID
            // token for TOKEN, a server auth code otherwise. Both requests use the same client id.
            if (settings.getLoginType() == MRGSGoogleSignInParams.LoginType.TOKEN) {
                MRGSLog.vp("MRGSGoogleGames getSignInClient for token");
                signInOptionsBuilder.requestIdToken(settings.getClientId());
            } else {
                MRGSLog.vp("MRGSGoogleGames getSignInClient for serverAuthCode");
                signInOptionsBuilder.requestServerAuthCode(settings.getClientId());
            }

            // requestScopes takes one scope plus varargs. With three scopes, the first is passed
            // alone and the other two are copied into a two-element array. The size check keeps
            // the array length from becoming -1.
            if (scopes.size() > 0) {
                Scope[] scopesArray = getScopes();
                Scope firstScope = scopesArray[0];
                Scope[] additionalScopes = new Scope[scopesArray.length - 1];
                System.arraycopy(scopesArray, 1, additionalScopes, 0, scopesArray.length - 1);
                signInOptionsBuilder.requestScopes(firstScope, additionalScopes);
            }

            // The client is bound to the activity that was current when it was built.
            client = Optional.of(GoogleSignIn.getClient(activity, signInOptionsBuilder.build()));
        } else {
            // The client stays empty, so callers take their no-client or failure paths.
            MRGSLog.error("MRGSGoogleGames getSignInClient no activity attached!!!");
        }

        return client;
    }

    private Activity getLastUsedActivity() {
        Activity activity = this.lastActivity.get();
        if (activity != null) {
            return activity;
        }

        // Falls back to the activity MRGService reports as current, which may also be null, and
        // caches it weakly.
        lastActivity = new WeakReference<>(MRGService.getInstance().getCurrentActivity());
        return lastActivity.get();
    }

    private Scope[] getScopes() {
        // Wraps each scope string in a Scope, keeping the list order, so index 0 becomes the first
        // scope passed to requestScopes.
        Scope[] result = new Scope[scopes.size()];
        for (int i = 0; i < scopes.size(); i++) {
            String scopeStr = scopes.get(i);
            result[i] = new Scope(scopeStr);
        }

        return result;
    }

    @Override
    public void login(@NonNull MRGSLoginCallback callback) {
        // Entry point when the caller has no activity to hand over; it resolves one and reuses the
        // activity-taking login.
        Activity activity = getLastUsedActivity();
        if (activity != null) {
            login(activity, callback);
        } else {
            callback.onError(
                    AuthErrors.apiError("MRGSGoogleGames#login failed - current activity is null."));
        }
    }

    /**
     * Interactive fallback after the silent sign-in gives no account.
     */
    private void internalLogin(OnLoginCallbackProxy callback) {
        Optional<GoogleSignInClient> optionalClient = getSignInClient();
        Activity activity = getLastUsedActivity();

        if (optionalClient.isPresent() && activity != null) {
            // ResultReceiverActivity launches the client's sign-in intent, and the outcome comes
            // back through LoginResultReceiver.
            ResultReceiverActivity
                    .startIntentForResult(activity, optionalClient.get().getSignInIntent(),
                            new LoginResultReceiver(callback));
        } else {
            // Posted to the UI thread to match the proxy's other failure path.
            MRGSThreadUtil.runOnUiThread(() -> callback.onFailure(AuthErrors.apiError(
                    "MRGSGoogleGames internalLogin no activity attached or client not connected")));
        }

    }

    private void sendUserInfoToMRGS(@NonNull MRGSUser user) {
        // Merges the user's fields with the current access token into one bundle for the report.
        // The token is read at the moment of the call, not the one captured at login.
        Bundle params = AuthUtils.toBundle("google_games", user);
        params.putAll(AuthUtils.toBundle(accessToken));
        SocialAuthReporter.reportUserInfo(params);
    }

    private void resetClient() {
        client = Optional.empty();
        // Account and player are cleared with the client, so no identity obtained under the old
        // scopes is used after a scope change.
        signInAccount = Optional.empty();
        playerAccount = Optional.empty();
    }

    private void setSignInAccount(@NonNull GoogleSignInAccount account) {
        this.signInAccount = Optional.of(account);
        String googleTokenValue;
        // Reads the same credential kind that getSignInClient requested for this login type.
        if (settings.getLoginType() == MRGSGoogleSignInParams.LoginType.TOKEN) {
            googleTokenValue = account.getIdToken();
        } else {
            googleTokenValue = account.getServerAuthCode();
        }

        // Stays null when the account has neither an email nor a display name. With only an email,
        // the map holds that single entry.
        Map<String, Object> optionalParams = null;
        if (MRGSStringUtils.isNotEmpty(account.getEmail())) {
            optionalParams = new HashMap<>();
            optionalParams.put("email", account.getEmail());
        }

        if (MRGSStringUtils.isNotEmpty(account.getDisplayName())) {
            if (optionalParams == null) {
                optionalParams = new HashMap<>();
            }
            optionalParams.put("dispalyName", account.getDisplayName());
        }

        // A missing token or auth code becomes an empty string, so the builder always receives a
        // value.
        String token = googleTokenValue != null ? googleTokenValue : "";
        accessToken = AuthToken.builder(getSocialId())
                .withAccessToken(token)
                .withOptionalParams(optionalParams)
                .build();
    }

    /**
     * Bridges a signed-in account to the user fetch, and routes failures to the caller on the UI
     * thread.
     */
    private class OnLoginCallbackProxy
            implements OnResultCallback<GoogleSignInAccount, MRGSError> {

        private final MRGSGoogleSignIn googleGames;
        private final MRGSLoginCallback callback;

        OnLoginCallbackProxy(@NonNull MRGSGoogleSignIn googleGames, MRGSLoginCallback callback) {
            this.googleGames = googleGames;
            this.callback = callback;
        }

        @Override
        public void onFailure(MRGSError error) {
            MRGSThreadUtil.runOnUiThread(() -> callback.onError(error));
        }

        @Override
        public void onSuccess(GoogleSignInAccount result) {
            // Sets the account again so that the token captured on the next line belongs to this
            // account.
            setSignInAccount(result);
            MRGSUserInfoCallbackInterceptor proxyCallback = new MRGSUserInfoCallbackInterceptor(
                    GoogleSignInImpl.this.accessToken, callback);
            // googleGames is the outer instance, so this runs getCurrentUser with the interceptor
            // as its callback.
            googleGames.getCurrentUser(proxyCallback);
        }
    }

    /**
     * Turns the fetched user into Credentials that carry the token captured at sign-in. It then
     * reports the user info in SIGN_IN mode, where getCurrentUser does not, and calls the login
     * callback on the UI thread.
     */
    private class MRGSUserInfoCallbackInterceptor implements MRGSAuthentication.UserCallback {

        /**
         * The token captured when the proxy handled the account, not the field's value when the
         * user arrives.
         */
        private final MRGSAccessToken accessToken;
        private final MRGSLoginCallback callback;

        MRGSUserInfoCallbackInterceptor(MRGSAccessToken accessToken, MRGSLoginCallback callback) {
            this.accessToken = accessToken;
            this.callback = callback;
        }

        @Override
        public void onError(@NonNull MRGSError error) {
            MRGSThreadUtil.runOnUiThread(() -> callback.onError(error));
        }

        @Override
        public void onSuccess(@NonNull MRGSUser mrgsUser) {
            Credentials credentials = new Credentials(getSocialId());
            credentials.setAccessToken(accessToken);
            credentials.setUserId(mrgsUser.getUserId());
            credentials.setUser(mrgsUser);

            if (isOnlySignIn()) {
                sendUserInfoToMRGS(mrgsUser);
            }

            MRGSThreadUtil.runOnUiThread(() -> callback.onSuccess(credentials));

        }
    }

    private final class LoginResultReceiver extends ResultReceiver {

        private final OnLoginCallbackProxy callback;

        LoginResultReceiver(@NonNull OnLoginCallbackProxy callback) {
            // A handler on the main looper makes onReceiveResult run on the main thread.
            super(new Handler(Looper.getMainLooper()));
            this.callback = callback;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            if (resultCode == Activity.RESULT_OK) {
                // The sign-in result Intent is carried in the result bundle under ACTIVITY_RESULT.
                Intent intent = resultData.getParcelable("ACTIVITY_RESULT");

                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                // The account is only read when the task is already complete; otherwise no
                // callback is made from here.
                if (task.isComplete()) {
                    try {
                        // getResult with ApiException.class throws that exception when sign-in
                        // failed, which the catch below turns into a failure.
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        if (account != null) {
                            setSignInAccount(account);
                            callback.onSuccess(account);
                        } else {
                            callback.onFailure(AuthErrors
                                    .apiError("MRGSGoogleGames auth returns unknown error"));
                        }
                    } catch (ApiException e) {
                        callback.onFailure(AuthErrors
                                .apiError("MRGSGoogleGames auth api exception: " + e.getMessage()));
                    }
                }
            } else {
                // Every result code other than RESULT_OK, a user cancel included, is reported with
                // this same error.
                callback.onFailure(AuthErrors.apiError("MRGSGoogleGames developer error"));
            }
        }
    }
}
