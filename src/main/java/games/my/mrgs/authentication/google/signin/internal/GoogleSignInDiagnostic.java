/*
 * Collects the Google Sign-In integration state for diagnostics: the params recorded through
 * setGoogleSignInParams and a flag that initialized() sets. getIntegrationResult and
 * getSettingsInfo turn these into text, and hasSettings treats the integration as enabled whenever
 * params are present.
 */
package games.my.mrgs.authentication.google.signin.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.authentication.google.signin.MRGSGoogleSignInParams;

import diagnostics.IntegrationDiagnostic;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class GoogleSignInDiagnostic extends IntegrationDiagnostic {

  private static final String TAG = "MRGSAuthenticationGoogleSignIn";

  @Nullable MRGSGoogleSignInParams googleSignInParams;
  /**
   * Starts false and is only ever set to true; nothing here clears it.
   */
  private boolean isGoogleSignInInitialized;

  private GoogleSignInDiagnostic() {}

  @NonNull
  @Override
  public String getIntegrationResult() {
    // MRGSAuthenticationGoogleSignIn{
    //  isEnabled: true/false
    //  isInitialized: true/false
    // }
    return TAG + "{" + "\n\t"
        + "isEnabled: " + hasSettings() + "\n\t"
        + "isInitialized: " + isGoogleSignInInitialized + "\n"
        + "}";
  }

  @NonNull
  @Override
  public String getSettingsInfo() {
    // Null params means no settings were supplied, so the fixed empty marker is returned instead
    // of the params text.
    if (googleSignInParams != null) {
      // MRGSGoogleSignInParams{
      //  clientId='null',
      //  loginType=TOKEN,
      //  signInOptions=GAMES_SIGN_IN
      // }
      return googleSignInParams.toString();
    }

    // MRGSAuthenticationGoogleSignIn{ empty }
    return TAG + "{ empty }";
  }

  @Override
  public boolean hasSettings() {
    return googleSignInParams != null;
  }

  public void initialized() {
    isGoogleSignInInitialized = true;
  }

  public void setGoogleSignInParams(@Nullable MRGSGoogleSignInParams googleSignInParams) {
    this.googleSignInParams = googleSignInParams;
  }
}
