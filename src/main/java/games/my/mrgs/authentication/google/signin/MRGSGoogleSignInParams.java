package games.my.mrgs.authentication.google.signin;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import params.ExtraParam;

import common.Preconditions;

/**
 * MRGSGoogleSignInParams - Params class for MRGSGoogleSignIn initialization
 */
public class MRGSGoogleSignInParams implements ExtraParam {

  @NonNull private final String clientId;
  /**
   * These defaults, TOKEN and GAMES_SIGN_IN, apply until the matching setter is called.
   */
  @NonNull private LoginType loginType = LoginType.TOKEN;
  @NonNull private SignInOptions signInOptions = SignInOptions.GAMES_SIGN_IN;

  /**
   * init - Static initializer of {@link MRGSGoogleSignInParams}
   *
   * @param clientId Google application clientId.
   * @return {@link MRGSGoogleSignInParams}
   */
  @NonNull
  public static MRGSGoogleSignInParams init(@NonNull final String clientId) {
    // Only this factory rejects a null or empty clientId. The package-private constructor, used by
    // tests, accepts any value.
    Preconditions.checkNotEmpty(clientId, "GoogleSignIn clientId cannot be null or empty");
    return new MRGSGoogleSignInParams(clientId);
  }

  @VisibleForTesting
  MRGSGoogleSignInParams(@NonNull final String clientId) {
    this.clientId = clientId;
  }

  /**
   * @return Registered Google application clientId.
   */
  @NonNull
  public String getClientId() {
    return clientId;
  }

  /**
   * @return LoginType. By default, {@link LoginType#TOKEN}. See
   * {@link MRGSGoogleSignInParams#setLoginType(LoginType)}
   */
  @NonNull
  public LoginType getLoginType() {
    return loginType;
  }

  /**
   * @return SignInOptions. By default, {@link SignInOptions#GAMES_SIGN_IN}. See
   * {@link MRGSGoogleSignInParams#setSignInOptions(SignInOptions)}
   */
  @NonNull
  public SignInOptions getSignInOptions() {
    return signInOptions;
  }

  /**
   * Set login type.
   *
   * @param loginType {@link LoginType} by default {@link LoginType#TOKEN}
   */
  public void setLoginType(@NonNull final LoginType loginType) {
    Preconditions.checkNotNull(loginType, "LoginType cannot be null");
    this.loginType = loginType;
  }

  /**
   * Set Google Sign In options.
   * Default is {@link SignInOptions#GAMES_SIGN_IN}.
   *
   * @param signInOptions {@link SignInOptions}
   */
  public void setSignInOptions(@NonNull final SignInOptions signInOptions) {
    Preconditions.checkNotNull(signInOptions, "SignInOptions cannot be null");
    this.signInOptions = signInOptions;
  }

  @NonNull
  @Override
  public String toString() {
    // The clientId is printed in full. This string is what the diagnostic returns as its settings
    // info.
    return "MRGSGoogleSignInParams{" +
            "clientId='" + clientId + '\'' +
            ", loginType=" + loginType +
            ", signInOptions=" + signInOptions +
            '}';
  }

  @NonNull
  @Override
  public MRGSGoogleSignInParams copy() {
    // Copies all three fields, so later setter calls on the original do not change the copy, and
    // the reverse.
    return new MRGSGoogleSignInParams(this);
  }

  @VisibleForTesting
  MRGSGoogleSignInParams(@NonNull MRGSGoogleSignInParams params) {
    this.clientId = params.clientId;
    this.loginType = params.loginType;
    this.signInOptions = params.signInOptions;
  }

  /**
   * Login types. Default is {@link #TOKEN}.
   */
  @Deprecated
  public enum LoginType {
    /**
     * TOKEN is the value a fresh params object starts with, and the whole enum is deprecated.
     */
    TOKEN, SERVER_AUTH_CODE
  }

  /**
   * Available options to sign in. {@link SignInOptions#SIGN_IN},{@link SignInOptions#GAMES_SIGN_IN}
   * are deprecated.
   */
  public enum SignInOptions {
    /**
     * SIGN_IN and GAMES_SIGN_IN stay selectable though deprecated. GAMES_SIGN_IN is still the
     * default assigned above.
     */
    @Deprecated SIGN_IN,
    /**
     * Default is {@link #GAMES_SIGN_IN}.
     */
    @Deprecated GAMES_SIGN_IN,
    CREDENTIALS,
    AUTHORIZE_CLIENT
  }
}
