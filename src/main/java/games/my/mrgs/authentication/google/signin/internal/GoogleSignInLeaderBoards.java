/*
 * Adapts Google Play Games leaderboards to the MRGSLeaderBoards interface for a Google sign-in
 * session. Every operation keyed by a string id, and getList and showAll, first checks that a
 * sign-in account is present and that MRGService has a current activity. It then builds a
 * LeaderboardsClient from the two and reports the outcome through the caller's callback. Score
 * queries first fetch the current MRGSUser from the authentication object so each converted score
 * carries that user, and the MRGSLeaderboard overloads only forward the leaderboard's id. Top,
 * player-centred and paging results are kept per leaderboard id in prevResult, and getMoreScores
 * pages onward from that stored buffer.
 */
package games.my.mrgs.authentication.google.signin.internal;

import android.app.Activity;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.authentication.MRGSAuthentication;
import games.my.mrgs.authentication.MRGSLeaderBoards;
import games.my.mrgs.authentication.MRGSScore;
import games.my.mrgs.authentication.MRGSUser;
import games.my.mrgs.authentication.internal.AuthErrors;
import games.my.mrgs.utils.optional.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static games.my.mrgs.MRGSLog.function;
import static common.Preconditions.checkNotNull;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class GoogleSignInLeaderBoards implements MRGSLeaderBoards {
    /**
     * Request code given to startActivityForResult by both show and showAll, so a result from
     * either leaderboard screen arrives with the same code.
     */
    private static final int LEADERBOARD_REQUEST_CODE = 2;

    /**
     * Only its presence is tested (isNotLoggedIn) before getLeaderboardsClient unwraps it, so
     * every client-building path must run that check first.
     */
    @NonNull private final Optional<GoogleSignInAccount> signInAccount;
    @NonNull private final Optional<Player> playerAccount;
    @NonNull private final MRGSAuthentication authentication;

    /**
     * Latest non-empty score buffer per leaderboard id, written by getMRGSScores and read by
     * getMoreScores; an id with no entry makes getMoreScores answer with an empty list instead of
     * querying Google.
     */
    @NonNull final HashMap<String, LeaderboardScoreBuffer> prevResult;

    GoogleSignInLeaderBoards(@NonNull final MRGSAuthentication authentication,
                             @NonNull Optional<GoogleSignInAccount> signInAccount,
                             @NonNull final Optional<Player> playerAccount) {
        this.authentication = authentication;
        this.signInAccount = signInAccount;
        this.playerAccount = playerAccount;
        // Starts empty, so getMoreScores returns nothing for any id until a top, player-centred or
        // paging query for that id has returned scores.
        prevResult = new HashMap<>();
    }

    /**
     * Calls get() on the account without checking it, so callers must have passed isNotLoggedIn;
     * the activity is the one taken from MRGService in the same call.
     */
    LeaderboardsClient getLeaderboardsClient(final Activity activity) {
        final GoogleSignInAccount account = signInAccount.get();
        return Games.getLeaderboardsClient(activity, account);
    }

    /**
     * Wraps each buffer entry in a GoogleGamesScore tagged "google_sign_in" with the given user,
     * keeping buffer order, and updates prevResult as a side effect. For example, a buffer of 3
     * entries yields 3 scores and becomes the stored buffer for the id, while a buffer of 0
     * entries yields an empty list and drops the stored entry, ending paging for that id.
     */
    @NonNull List<MRGSScore> getMRGSScores(@NonNull final String leaderboardId,
                                           @NonNull final LeaderboardScoreBuffer leaderboardScoreBuffer,
                                           @NonNull final MRGSUser user) {
        final List<MRGSScore> scores = new ArrayList<>(leaderboardScoreBuffer.getCount());
        if (leaderboardScoreBuffer.getCount() == 0) {
            prevResult.remove(leaderboardId);
        } else {
            for (int i = 0; i < leaderboardScoreBuffer.getCount(); i++) {
                final LeaderboardScore googleScore = leaderboardScoreBuffer.get(i);
                scores.add(new GoogleGamesScore(leaderboardId, googleScore, user, "google_sign_in"));
            }
            // The buffer itself is stored rather than the converted list, because loadMoreScores
            // needs the original buffer to continue from; each new page replaces the previous one.
            prevResult.put(leaderboardId, leaderboardScoreBuffer);
        }

        return scores;
    }

    /**
     * Counts as logged in only when the sign-in account is present, since the client is built from it.
     */
    private boolean isNotLoggedIn() {
        return !signInAccount.isPresent();
    }

    @Override
    public void getCurrentPlayerScore(@NonNull final MRGSLeaderboard mrgsLeaderboard,
                                      final int timeSpan, final int collection,
                                      @NonNull final MRGSGetScoreCallback callback) {
        function();
        // Forwards only the id; the string-id overload performs all checks and the network call.
        getCurrentPlayerScore(mrgsLeaderboard.getLeaderboardId(), timeSpan, collection, callback);
    }

    @Override
    public void getList(final boolean forceReload, @NonNull final MRGSLeaderboardListCallback callback) {
        function();
        checkNotNull(callback, "MRGSLeaderboardListCallback cannot be null.");

        // Login is checked before the activity, so with neither available the caller gets the
        // not-logged-in error.
        if (isNotLoggedIn()) {
            callback.onError(AuthErrors.notLoggedIn());
            return;
        }

        final Activity activity = MRGService.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onError(AuthErrors.activityNotAttached());
            return;
        }

        // forceReload is passed straight to Google; false lets it answer from cached metadata.
        getLeaderboardsClient(activity)
                .loadLeaderboardMetadata(forceReload).addOnCompleteListener(task -> {
            // The failure branch returns before getResult is touched, because getResult on a
            // failed Task throws instead of returning.
            if (!task.isSuccessful()) {
                callback.onError(AuthErrors.apiError("Couldn't get leaderboards list."));
                return;
            }

            // The AnnotatedData wrapper can hold a null buffer even when the task succeeded, so
            // that case is reported as a separate API error.
            final LeaderboardBuffer leaderboardBuffer = task.getResult().get();
            if (leaderboardBuffer == null) {
                callback.onError(AuthErrors.apiError("LeaderboardBuffer is null."));
                return;
            }

            // Each Leaderboard is wrapped one to one in a GoogleGamesLeaderBoard, so the list
            // keeps Google's order and count, and an empty buffer gives an empty success list.
            final List<MRGSLeaderboard> mrgsLeaderboards = new ArrayList<>(leaderboardBuffer.getCount());
            for (int i = 0; i < leaderboardBuffer.getCount(); i++) {
                final Leaderboard leaderboard = leaderboardBuffer.get(i);
                mrgsLeaderboards.add(new GoogleGamesLeaderBoard(leaderboard));
            }
            callback.onSuccess(mrgsLeaderboards);
        });
    }

    /**
     * Continues paging from the buffer last stored for this id, in the direction given by
     * pageDirection, with maxResults limited to 1 through 25 by the annotation.
     */
    @Override
    public void getMoreScores(@NonNull final String leaderboardId,
                              @IntRange(from = 1L, to = 25L) final int maxResults,
                              final int pageDirection,
                              @NonNull final MRGSGetScoreListCallback callback) {
        function();

        checkNotNull(leaderboardId, "leaderboardId cannot be null.");
        checkNotNull(callback, "MRGSGetScoreListCallback cannot be null.");

        if (isNotLoggedIn()) {
            callback.onError(leaderboardId, AuthErrors.notLoggedIn());
            return;
        }

        final Activity activity = MRGService.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onError(leaderboardId, AuthErrors.activityNotAttached());
            return;
        }

        // The user is fetched before the stored buffer is looked up, so a user lookup error is
        // reported even when no earlier page exists; that error is forwarded with the leaderboard
        // id.
        authentication.getCurrentUser(new MRGSAuthentication.UserCallback() {
            @Override
            public void onError(@NonNull final MRGSError error) {
                callback.onError(leaderboardId, error);
            }

            @Override
            public void onSuccess(@NonNull final MRGSUser user) {
                final LeaderboardScoreBuffer leaderboardScoreBuffer = prevResult.get(leaderboardId);
                // No stored buffer means no earlier query returned scores for this id, or the last
                // page was empty; this is reported as success with an empty list, not as an error.
                if (leaderboardScoreBuffer == null) {
                    callback.onSuccess(Collections.<MRGSScore>emptyList());
                    return;
                }

                // The activity captured before the user lookup is reused here, so the client is
                // built for the activity that was current when the call began.
                getLeaderboardsClient(activity)
                        .loadMoreScores(leaderboardScoreBuffer, maxResults, pageDirection)
                        .addOnCompleteListener(task -> {
                            if (!task.isSuccessful()) {
                                callback.onError(leaderboardId, AuthErrors.apiError("Couldn't download user's scores."));
                                return;
                            }

                            final LeaderboardsClient.LeaderboardScores scoreBuffer = task.getResult().get();
                            if (scoreBuffer != null) {
                                // Going through getMRGSScores replaces the stored buffer with this
                                // new page, so repeated calls walk further through the
                                // leaderboard.
                                callback.onSuccess(getMRGSScores(leaderboardId, scoreBuffer.getScores(), user));
                            } else {
                                callback.onError(leaderboardId, AuthErrors.apiError("Couldn't download user's scores."));
                            }
                        });
            }
        });
    }

    @Override
    public void getPlayerCenteredScores(@NonNull final MRGSLeaderboard mrgsLeaderboard,
                                        final int timeSpan, final int collection,
                                        final int maxResults, final boolean forceReload,
                                        @NonNull final MRGSGetScoreListCallback callback) {
        function();
        getPlayerCenteredScores(mrgsLeaderboard.getLeaderboardId(), timeSpan, collection, maxResults, forceReload, callback);
    }

    @Override
    public void getTopScores(@NonNull final MRGSLeaderboard mrgsLeaderboard,
                             final int timeSpan, final int collection,
                             @IntRange(from = 1L, to = 25L) final int maxResults,
                             final boolean forceReload,
                             @NonNull final MRGSGetScoreListCallback callback) {
        function();
        getTopScores(mrgsLeaderboard.getLeaderboardId(), timeSpan, collection, maxResults, forceReload, callback);
    }

    @Override
    public void show(@NonNull final MRGSLeaderboard mrgsLeaderboard,
                     @NonNull final MRGSShowLeaderboardCallback callback) {
        function();
        show(mrgsLeaderboard.getLeaderboardId(), callback);
    }

    /**
     * Opens Google's screen listing every leaderboard; there is no single id, so each error
     * callback receives an empty string in its place.
     */
    @Override
    public void showAll(@NonNull final MRGSShowLeaderboardCallback callback) {
        function();

        checkNotNull(callback, "MRGSShowLeaderboardCallback cannot be null.");

        if (isNotLoggedIn()) {
            callback.onError("", AuthErrors.notLoggedIn());
            return;
        }

        final Activity activity = MRGService.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onError("", AuthErrors.activityNotAttached());
            return;
        }

        getLeaderboardsClient(activity).getAllLeaderboardsIntent()
                .addOnSuccessListener(intent -> {
                    // Success is reported right after the screen is launched, so it means the UI
                    // started, not that the user finished with it.
                    activity.startActivityForResult(intent, LEADERBOARD_REQUEST_CODE);
                    callback.onSuccess();
                })
                .addOnFailureListener(exception -> callback.onError("", AuthErrors.apiError("GoogleGamesLeaderBoards showAll error: " + exception.getMessage())));
    }

    @Override
    public void submitScore(@NonNull final MRGSLeaderboard mrgsLeaderboard, final long score,
                            @NonNull final MRGSSubmitScoreCallback callback) {
        function();
        // Forwards only the id; the string-id overload performs the checks and the submission.
        submitScore(mrgsLeaderboard.getLeaderboardId(), score, callback);
    }

    @Override
    public void getCurrentPlayerScore(@NonNull final String leaderboardId,
                                      final int timeSpan, final int collection,
                                      @NonNull final MRGSGetScoreCallback callback) {
        function();

        checkNotNull(leaderboardId, "leaderboardId cannot be null.");
        checkNotNull(callback, "MRGSGetScoreCallback cannot be null.");

        if (isNotLoggedIn()) {
            callback.onError(leaderboardId, AuthErrors.notLoggedIn());
            return;
        }

        final Activity activity = MRGService.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onError(leaderboardId, AuthErrors.activityNotAttached());
            return;
        }

        // The user is resolved first so the single returned score can carry it, and a user lookup
        // error is forwarded with the leaderboard id.
        authentication.getCurrentUser(new MRGSAuthentication.UserCallback() {
            @Override
            public void onSuccess(@NonNull final MRGSUser user) {
                // Loads only the signed-in player's entry for the given time span and collection;
                // nothing is stored in prevResult, so this call does not affect getMoreScores.
                getLeaderboardsClient(activity)
                        .loadCurrentPlayerLeaderboardScore(leaderboardId, timeSpan, collection)
                        .addOnCompleteListener(task -> {
                            if (!task.isSuccessful()) {
                                // Default message, used when the failed task has no exception or
                                // its exception has no message.
                                String errorMessage = "getLeaderboardsClient, failed: "
                                        + "Couldn't retrieve LeaderboardScore";

                                // Reading the exception is wrapped so that anything thrown while
                                // building the message is only logged, and the caller still gets
                                // an error callback with the default text.
                                try {
                                    final Throwable exception = task.getException();
                                    if (exception != null && exception.getMessage() != null) {
                                        errorMessage = exception.getMessage();
                                        MRGSLog.error("MRGSGoogleGames getCurrentPlayerScore: " + exception);
                                    }
                                } catch (Throwable throwable) {
                                    MRGSLog.error("MRGSGoogleGames getCurrentPlayerScore: " + throwable);
                                }

                                callback.onError(leaderboardId, AuthErrors.apiError(errorMessage));
                                return;
                            }

                            final LeaderboardScore leaderboardScore = task.getResult().get();
                            // A successful task can still carry no score, for example when the
                            // player has no entry on that leaderboard, and that case is reported
                            // as an error rather than as a null score.
                            if (leaderboardScore != null) {
                                callback.onSuccess(new GoogleGamesScore(leaderboardId, leaderboardScore, user, "google_sign_in"));
                            } else {
                                callback.onError(leaderboardId, AuthErrors.apiError("MRGSGoogleGames getCurrentPlayerScore, failed: LeaderboardScore is null"));
                            }
                        });
            }

            @Override
            public void onError(@NonNull final MRGSError error) {
                callback.onError(leaderboardId, error);
            }
        });
    }

    @Override
    public void getPlayerCenteredScores(@NonNull final String leaderboardId,
                                        final int timeSpan, final int collection,
                                        final int maxResults, final boolean forceReload,
                                        @NonNull final MRGSGetScoreListCallback callback) {
        function();

        checkNotNull(leaderboardId, "leaderboardId cannot be null.");
        checkNotNull(callback, "MRGSGetScoreListCallback cannot be null.");

        if (isNotLoggedIn()) {
            callback.onError(leaderboardId, AuthErrors.notLoggedIn());
            return;
        }

        final Activity activity = MRGService.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onError(leaderboardId, AuthErrors.activityNotAttached());
            return;
        }

        authentication.getCurrentUser(new MRGSAuthentication.UserCallback() {
            @Override
            public void onError(@NonNull final MRGSError error) {
                callback.onError(leaderboardId, error);
            }

            @Override
            public void onSuccess(@NonNull final MRGSUser user) {
                // Loads up to maxResults scores around the signed-in player; the converted page
                // also becomes the stored buffer that getMoreScores continues from.
                getLeaderboardsClient(activity)
                        .loadPlayerCenteredScores(leaderboardId, timeSpan, collection, maxResults, forceReload)
                        .addOnCompleteListener(task -> {
                            if (!task.isSuccessful()) {
                                callback.onError(leaderboardId, AuthErrors.apiError("Couldn't download user's scores."));
                                return;
                            }

                            final LeaderboardsClient.LeaderboardScores leaderboardScores = task.getResult().get();
                            // A null score container after a successful task gets the same error
                            // text as a failed task, so the caller cannot tell the two cases
                            // apart.
                            if (leaderboardScores != null) {
                                callback.onSuccess(getMRGSScores(leaderboardId, leaderboardScores.getScores(), user));
                            } else {
                                callback.onError(leaderboardId, AuthErrors.apiError("Couldn't download user's scores."));
                            }
                        });
            }
        });
    }

    @Override
    public void getTopScores(@NonNull final String leaderboardId,
                             final int timeSpan, final int collection,
                             @IntRange(from = 1L, to = 25L) final int maxResults, final boolean forceReload,
                             @NonNull final MRGSGetScoreListCallback callback) {
        function();

        checkNotNull(leaderboardId, "leaderboardId cannot be null.");
        checkNotNull(callback, "MRGSGetScoreListCallback cannot be null.");

        if (isNotLoggedIn()) {
            callback.onError(leaderboardId, AuthErrors.notLoggedIn());
            return;
        }

        final Activity activity = MRGService.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onError(leaderboardId, AuthErrors.activityNotAttached());
            return;
        }

        authentication.getCurrentUser(new MRGSAuthentication.UserCallback() {
            @Override
            public void onError(@NonNull final MRGSError error) {
                callback.onError(leaderboardId, error);
            }

            @Override
            public void onSuccess(@NonNull final MRGSUser user) {
                // Loads the highest scores, up to maxResults (1 through 25 per the annotation);
                // like the player-centred query, the page is stored for later paging.
                getLeaderboardsClient(activity)
                        .loadTopScores(leaderboardId, timeSpan, collection, maxResults, forceReload)
                        .addOnCompleteListener(task -> {
                            if (!task.isSuccessful()) {
                                callback.onError(leaderboardId, AuthErrors.apiError("Couldn't download user's scores."));
                                return;
                            }

                            final LeaderboardsClient.LeaderboardScores leaderboardScores = task.getResult().get();
                            if (leaderboardScores != null) {
                                callback.onSuccess(getMRGSScores(leaderboardId, leaderboardScores.getScores(), user));
                            } else {
                                callback.onError(leaderboardId, AuthErrors.apiError("Couldn't download user's scores."));
                            }
                        });
            }
        });
    }

    /**
     * Opens Google's screen for a single leaderboard; success and failure are reported with that
     * leaderboard's id.
     */
    @Override
    public void show(@NonNull final String leaderboardId,
                     @NonNull final MRGSShowLeaderboardCallback callback) {
        function();

        checkNotNull(leaderboardId, "leaderboardId cannot be null.");
        checkNotNull(callback, "MRGSShowLeaderboardCallback cannot be null.");

        if (isNotLoggedIn()) {
            callback.onError(leaderboardId, AuthErrors.notLoggedIn());
            return;
        }

        final Activity activity = MRGService.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onError(leaderboardId, AuthErrors.activityNotAttached());
            return;
        }

        getLeaderboardsClient(activity).getLeaderboardIntent(leaderboardId)
                .addOnSuccessListener(intent -> {
                    // As in showAll, success is reported as soon as the activity is started, not
                    // when it closes.
                    activity.startActivityForResult(intent, LEADERBOARD_REQUEST_CODE);
                    callback.onSuccess();
                })
                .addOnFailureListener(exception -> callback.onError(leaderboardId, AuthErrors.apiError("GoogleGamesLeaderBoards show error: " + exception.getMessage())));
    }

    @Override
    public void submitScore(@NonNull final String leaderboardId,
                            final long score,
                            @NonNull final MRGSSubmitScoreCallback callback) {
        function();

        checkNotNull(leaderboardId, "leaderboardId cannot be null.");
        checkNotNull(callback, "MRGSSubmitScoreCallback cannot be null.");

        if (isNotLoggedIn()) {
            callback.onError(leaderboardId, AuthErrors.notLoggedIn());
            return;
        }

        final Activity activity = MRGService.getInstance().getCurrentActivity();
        if (activity == null) {
            callback.onError(leaderboardId, AuthErrors.activityNotAttached());
            return;
        }

        // The submission is fired without waiting for any result, so the success callback that
        // follows only confirms the request was handed to the client, not that Google accepted the
        // score.
        getLeaderboardsClient(activity).submitScore(leaderboardId, score);
        callback.onSuccess(leaderboardId, score);
    }
}
