package games.my.mrgs.authentication.google.signin;

import androidx.annotation.NonNull;

import games.my.mrgs.authentication.MRGSAchievements;
import games.my.mrgs.authentication.MRGSAuthentication;
import games.my.mrgs.authentication.MRGSGames;
import games.my.mrgs.authentication.MRGSLeaderBoards;
import games.my.mrgs.authentication.google.signin.internal.GoogleSignInWrapper;

/**
 * MRGSGoogleSignIn - Provides methods to authorize a user via Google Sign-in API
 */
public abstract class MRGSGoogleSignIn implements MRGSAuthentication, MRGSGames {

  public static final String SOCIAL_ID = "google_sign_in";

  /**
   * Volatile, so a thread that reads a non-null reference sees a fully constructed wrapper.
   */
  private static volatile MRGSGoogleSignIn instance;

  /**
   * getInstance - Returns an instance of {@link MRGSGoogleSignIn}.
   *
   * @return {@link MRGSGoogleSignIn}
   */
  @NonNull
  public static MRGSGoogleSignIn getInstance() {
    // Reads the volatile field once into a local. The lock is taken only while no instance exists,
    // and the second check inside it stops two threads from each creating one.
    MRGSGoogleSignIn localInstance = instance;

    if (localInstance == null) {
      synchronized (MRGSGoogleSignIn.class) {
        localInstance = instance;

        if (localInstance == null) {
          localInstance = instance = new GoogleSignInWrapper();
        }
      }
    }

    return localInstance;
  }

  protected MRGSGoogleSignIn() {}

  /**
   * @return {@link MRGSAchievements}
   */
  @Deprecated
  @Override
  public abstract MRGSAchievements getAchievements();

  /**
   * @return {@link MRGSLeaderBoards}
   */
  @Deprecated
  @Override
  public abstract MRGSLeaderBoards getLeaderBoards();
}
