/*
 * Implements each MRGSGoogleSignIn method it overrides as a stub that logs the call and a fixed
 * "wasn't initialized" debug message, then returns without doing any work. Callbacks passed in are
 * never invoked, so a caller waiting on a login, token, user, avatar or login-state result gets no
 * answer at all. Methods that return a value give null, false or the real social id.
 */
package games.my.mrgs.authentication.google.signin.internal;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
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

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class GoogleSignInFake extends MRGSGoogleSignIn {

  private static final String ERROR_MESSAGE = "MRGSGoogleSignIn wasn't initialized.";

  @Override
  public void getAccessToken(@NonNull BiConsumer<MRGSAccessToken, MRGSError> callback) {
    MRGSLog.function();
    printInitializationProblem();
  }

  @Override
  public MRGSAchievements getAchievements() {
    MRGSLog.function();
    printInitializationProblem();

    // Returns null, so callers must check the result before using the achievements object.
    return null;
  }

  @Override
  public void getCurrentUser(@NonNull MRGSAuthentication.UserCallback callback) {
    MRGSLog.function();
    printInitializationProblem();
  }

  @Override
  public MRGSLeaderBoards getLeaderBoards() {
    MRGSLog.function();
    printInitializationProblem();

    return null;
  }

  @NonNull
  @Override
  public String getSocialId() {
    MRGSLog.function();
    printInitializationProblem();

    // The real SOCIAL_ID is returned, so code keyed on the provider id still identifies this
    // provider.
    return SOCIAL_ID;
  }

  @Override
  public void getUserAvatar(@NonNull MRGSUser user, @NonNull MRGSAvatarCallback callback) {
    MRGSLog.function();
    printInitializationProblem();
  }

  @Override
  public boolean isLoggedIn() {
    MRGSLog.function();
    printInitializationProblem();

    // Reports logged out, which matches the fact that no login ever happens through this object.
    return false;
  }

  @Override
  public void login(@NonNull MRGSLoginCallback callback) {
    MRGSLog.function();
    // The callback is dropped; neither success nor error ever reaches it.
    printInitializationProblem();
  }

  @Override
  public void logout() {
    // There is nothing to clear, since no session is ever created here.
    MRGSLog.function();
    printInitializationProblem();
  }

  @Override
  public void setOnExternalLogoutListener(@Nullable MRGSAuthentication.OnExternalLogoutListener listener) {
    // The listener is neither stored nor called.
    MRGSLog.function();
    printInitializationProblem();
  }

  @Override
  public void getUserAvatar(
      @NonNull MRGSUser user, int width, int height, @NonNull MRGSAvatarCallback callback
  ) {
    MRGSLog.function();
    printInitializationProblem();
  }

  @Override
  public void isLoggedIn(@NonNull BiConsumer<Boolean, MRGSError> callback) {
    MRGSLog.function();
    printInitializationProblem();
  }

  @Override
  public void login(@Nullable List<String> scopes, @NonNull MRGSLoginCallback callback) {
    MRGSLog.function();
    printInitializationProblem();
  }

  @Override
  public void login(@NonNull Activity activity, @NonNull MRGSLoginCallback callback) {
    MRGSLog.function();
    printInitializationProblem();
  }

  @Override
  public void login(
      @NonNull Activity activity, @Nullable List<String> scopes, @NonNull MRGSLoginCallback callback
  ) {
    MRGSLog.function();
    printInitializationProblem();
  }

  /**
   * Every stub shares this single log line, so the message is identical whichever method was
   * called.
   */
  private void printInitializationProblem() {
    MRGSLog.d(ERROR_MESSAGE);
  }
}
