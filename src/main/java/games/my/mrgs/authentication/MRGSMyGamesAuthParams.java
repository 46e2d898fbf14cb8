package games.my.mrgs.authentication;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import params.ExtraParam;

import common.Preconditions;

/**
 * MRGSMyGamesAuthParams - Params class for MRGSMyGamesAuth initialization
 */
public final class MRGSMyGamesAuthParams implements ExtraParam {

  @NonNull private final String clientId;
  /**
   * Package-private and null until setHost is called. A copy takes whatever value is set at copy
   * time.
   */
  @Nullable String host;
  /**
   * Stays false until setDevEnvironment is called.
   */
  private boolean isDevEnvironment;

  /**
   * init - Static initializer of {@link MRGSMyGamesAuthParams}
   *
   * @param clientId MyGames application id.
   * @return {@link MRGSMyGamesAuthParams}
   */
  @NonNull
  public static MRGSMyGamesAuthParams init(@NonNull final String clientId) {
    // Rejects null or empty ids up front. The package-private constructor skips this check, so
    // only init guarantees a non-empty clientId.
    Preconditions.checkNotEmpty(clientId, "MyGames clientId cannot be null or empty.");
    return new MRGSMyGamesAuthParams(clientId);
  }

  @VisibleForTesting
  MRGSMyGamesAuthParams(@NonNull final String clientId) {
    this.clientId = clientId;
  }

  /**
   * @return Registered MyGames application id.
   */
  @NonNull
  public String getClientId() {
    return clientId;
  }

  /**
   * @return Main domain.
   */
  @Nullable
  public String getHost() {
    return host;
  }

  /**
   * @return True if enabled dev environment. By default, false.
   */
  public boolean isDevEnvironment() {
    return isDevEnvironment;
  }

  /**
   * Enable/Disable dev environment.
   *
   * @param devEnvironment True if you need to enable dev environment. By default, false.
   */
  public void setDevEnvironment(final boolean devEnvironment) {
    isDevEnvironment = devEnvironment;
  }

  /**
   * Set main domain.
   */
  public void setHost(@Nullable final String host) {
    this.host = host;
  }

  @NonNull
  @Override
  public String toString() {
    return "MRGSMyGamesAuthParams{" +
            "clientId='" + clientId + '\'' +
            ", host=" + host +
            ", isDevEnvironment=" + isDevEnvironment +
            '}';
  }

  @NonNull
  @Override
  public MRGSMyGamesAuthParams copy() {
    // Returns a separate instance, so later setter calls on either object leave the other
    // unchanged.
    return new MRGSMyGamesAuthParams(this);
  }

  @VisibleForTesting
  MRGSMyGamesAuthParams(@NonNull MRGSMyGamesAuthParams params) {
    this.clientId = params.clientId;
    this.host = params.host;
    this.isDevEnvironment = params.isDevEnvironment;
  }
}
