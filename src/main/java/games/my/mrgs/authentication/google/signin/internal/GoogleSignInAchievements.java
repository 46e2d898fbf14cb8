/*
 * Implements MRGSAchievements on top of the Play Games AchievementsClient for a signed-in Google
 * account. Each public operation first checks that a sign-in account is present and that
 * MRGService has a current activity, reporting notLoggedIn or activityNotAttached through the
 * callback otherwise. Only then does it build a fresh client from that activity and account.
 * Overloads that take an MRGSAchievement just forward its id to the string-id versions. Loaded
 * lists are converted to GoogleGamesAchievement objects, and every result reaches the caller only
 * through its callback.
 */
package games.my.mrgs.authentication.google.signin.internal;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.authentication.MRGSAchievements;
import games.my.mrgs.authentication.internal.AuthErrors;
import games.my.mrgs.utils.optional.Optional;

import java.util.ArrayList;
import java.util.List;

import common.Preconditions;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class GoogleSignInAchievements implements MRGSAchievements {

  /**
   * Request code passed to startActivityForResult when the achievements screen is opened.
   */
  private static final int RC_ACHIEVEMENT_UI = 9003;

  /**
   * Supplies the account that every client is built from; it must be present before any call
   * reaches getAchievementsClient.
   */
  @NonNull private final Optional<GoogleSignInAccount> signInAccount;
  private final Optional<Player> playerAccount;

  GoogleSignInAchievements(
      @NonNull final Optional<GoogleSignInAccount> mSignInAccount,
      @NonNull final Optional<Player> mPlayerAccount
  ) {
    this.signInAccount = mSignInAccount;
    this.playerAccount = mPlayerAccount;
  }

  private AchievementsClient getAchievementsClient(Activity activity) {
    // Reached only after isNotLoggedIn has returned false, so the account is present when get() is
    // called.
    return Games.getAchievementsClient(activity, signInAccount.get());
  }

  /**
   * True when the sign-in account is absent, since the client is built from it.
   */
  private boolean isNotLoggedIn() {
    return !signInAccount.isPresent();
  }

  @Override
  public void getList(
      final boolean forceReload, @NonNull final MRGSAchievements.MRGSAchievementListCallback callback
  ) {
    MRGSLog.function();
    // The callback is validated before any other check, because every later failure is reported
    // through it.
    Preconditions.checkNotNull(callback, "MRGSShowAchievementsCallback cannot be null");

    if (isNotLoggedIn()) {
      callback.onError(AuthErrors.notLoggedIn());
      return;
    }

    // The activity is looked up on each call rather than cached, so the client is bound to
    // whichever activity is current at that moment.
    final Activity activity = MRGService.getInstance().getCurrentActivity();
    if (activity == null) {
      callback.onError(AuthErrors.activityNotAttached());
      return;
    }

    // forceReload is passed straight to load; true asks the service for fresh data instead of a
    // cached copy.
    getAchievementsClient(activity).load(forceReload)
        .addOnCompleteListener(
            task -> {
              if (!task.isSuccessful()) {
                callback.onError(AuthErrors.apiError("Couldn't get achievements."));
                return;
              }

              // getResult() yields annotated data; get() unwraps the buffer itself, which may be
              // null.
              final AchievementBuffer achievements = task.getResult().get();
              if (achievements == null) {
                callback.onError(AuthErrors.apiError("AchievementBuffer is null."));
                return;
              }

              // Sized to the buffer up front; for example, a buffer of 12 entries gives a list
              // with capacity 12.
              List<MRGSAchievement> achievementList = new ArrayList<>(achievements.getCount());
              for (int i = 0; i < achievements.getCount(); i++) {
                // freeze() copies each entry out of the buffer, and this must happen before
                // release() below invalidates the buffer's entries.
                Achievement achievement = achievements.get(i).freeze();
                achievementList.add(new GoogleGamesAchievement(achievement));
              }
              // The buffer is released after copying and before the callback, so the callback
              // receives only the frozen copies.
              achievements.release();

              callback.onSuccess(achievementList);
            });
  }

  @Override
  public void increment(
      @NonNull final MRGSAchievement achievement, final int step,
      @NonNull final MRGSAchievementCallback callback
  ) {
    MRGSLog.function();
    increment(achievement.getAchievementId(), step, callback);
  }

  @Override
  public void reveal(
      @NonNull final MRGSAchievement achievement, @NonNull final MRGSAchievementCallback callback
  ) {
    MRGSLog.function();
    reveal(achievement.getAchievementId(), callback);
  }

  @Override
  public void setSteps(
      @NonNull final MRGSAchievement achievement, final int step,
      @NonNull final MRGSAchievementCallback callback
  ) {
    MRGSLog.function();
    setSteps(achievement.getAchievementId(), step, callback);
  }

  /**
   * showAll will simply launch the achievements UI.
   */
  @Override
  public void showAll(@NonNull final MRGSShowAchievementsCallback callback) {
    MRGSLog.function();
    Preconditions.checkNotNull(callback, "MRGSShowAchievementsCallback cannot be null");

    if (isNotLoggedIn()) {
      callback.onError(AuthErrors.notLoggedIn());
      return;
    }

    final Activity activity = MRGService.getInstance().getCurrentActivity();
    if (activity == null) {
      callback.onError(AuthErrors.activityNotAttached());
      return;
    }

    // Only the intent fetch is asynchronous; onSuccess fires as soon as the achievements screen is
    // launched, not when the user closes it.
    getAchievementsClient(activity).getAchievementsIntent()
        .addOnSuccessListener(intent -> {
          activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
          callback.onSuccess();
        })
        .addOnFailureListener(
            e -> callback.onError(AuthErrors.apiError("GoogleGamesAchievements showAll error: " + e.getMessage())));
  }

  @Override
  public void unlock(
      @NonNull final MRGSAchievement achievement, @NonNull final MRGSAchievementCallback callback
  ) {
    MRGSLog.function();
    unlock(achievement.getAchievementId(), callback);
  }

  @Override
  public void increment(
      @NonNull final String achievementId, final int step,
      @NonNull final MRGSAchievementCallback callback
  ) {
    MRGSLog.function();
    // Error callbacks echo the achievement id, so one callback can tell which of several pending
    // achievements a result belongs to.
    Preconditions.checkNotNull(achievementId, "achievementId cannot be null.");
    Preconditions.checkNotNull(callback, "MRGSAchievementCallback cannot be null.");

    if (isNotLoggedIn()) {
      callback.onError(achievementId, AuthErrors.notLoggedIn());
      return;
    }

    final Activity activity = MRGService.getInstance().getCurrentActivity();
    if (activity == null) {
      callback.onError(achievementId, AuthErrors.activityNotAttached());
      return;
    }

    // No completion listener is attached here, so onSuccess means only that the request was passed
    // to the client; reveal and setSteps instead wait on the outcome of their Immediate tasks.
    getAchievementsClient(activity).increment(achievementId, step);
    callback.onSuccess(achievementId);
  }

  @Override
  public void reveal(
      @NonNull final String achievementId, @NonNull final MRGSAchievementCallback callback
  ) {
    MRGSLog.function();
    Preconditions.checkNotNull(achievementId, "achievementId cannot be null.");
    Preconditions.checkNotNull(callback, "MRGSAchievementCallback cannot be null.");

    if (isNotLoggedIn()) {
      callback.onError(achievementId, AuthErrors.notLoggedIn());
      return;
    }

    final Activity activity = MRGService.getInstance().getCurrentActivity();
    if (activity == null) {
      callback.onError(achievementId, AuthErrors.activityNotAttached());
      return;
    }

    // revealImmediate returns a Task, so the callback waits for the outcome; on failure the
    // underlying exception is not forwarded, only a fixed message.
    getAchievementsClient(activity).revealImmediate(achievementId)
        .addOnCompleteListener(
            task -> {
              if (task.isSuccessful()) {
                callback.onSuccess(achievementId);
              } else {
                callback.onError(achievementId, AuthErrors.apiError("Can not reveal achievement"));
              }
            });
  }

  @Override
  public void setSteps(
      @NonNull final String achievementId, final int step,
      @NonNull final MRGSAchievementCallback callback
  ) {
    MRGSLog.function();
    Preconditions.checkNotNull(achievementId, "achievementId cannot be null.");
    Preconditions.checkNotNull(callback, "MRGSAchievementCallback cannot be null.");

    if (isNotLoggedIn()) {
      callback.onError(achievementId, AuthErrors.notLoggedIn());
      return;
    }

    final Activity activity = MRGService.getInstance().getCurrentActivity();
    if (activity == null) {
      callback.onError(achievementId, AuthErrors.activityNotAttached());
      return;
    }

    // Follows the same pattern as reveal: success or failure comes from the task result, and step
    // is passed on unchanged.
    getAchievementsClient(activity).setStepsImmediate(achievementId, step)
        .addOnCompleteListener(
            task -> {
              if (task.isSuccessful()) {
                callback.onSuccess(achievementId);
              } else {
                callback.onError(achievementId, AuthErrors.apiError("Couldn't set achievement step."));
              }
            });
  }

  @Override
  public void unlock(
      @NonNull final String achievementId, @NonNull final MRGSAchievementCallback callback
  ) {
    MRGSLog.function();
    Preconditions.checkNotNull(achievementId, "achievementId cannot be null.");
    Preconditions.checkNotNull(callback, "MRGSAchievementCallback cannot be null.");

    if (isNotLoggedIn()) {
      callback.onError(achievementId, AuthErrors.notLoggedIn());
      return;
    }

    final Activity activity = MRGService.getInstance().getCurrentActivity();
    if (activity == null) {
      callback.onError(achievementId, AuthErrors.activityNotAttached());
      return;
    }

    // As with increment, no listener is attached, so success is reported without waiting for the
    // service.
    getAchievementsClient(activity).unlock(achievementId);
    callback.onSuccess(achievementId);
  }
}
