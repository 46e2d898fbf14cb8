/*
 * Immutable MRGSScore built from one Play Games LeaderboardScore plus values the caller supplies:
 * the leaderboard id, the player as an MRGSUser and the social id. The rank and score, in both
 * text and numeric form, come from the wrapped score; the other getters return the constructor
 * arguments unchanged.
 */
package games.my.mrgs.authentication.google.signin.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.gms.games.leaderboard.LeaderboardScore;

import games.my.mrgs.authentication.MRGSScore;
import games.my.mrgs.authentication.MRGSUser;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class GoogleGamesScore implements MRGSScore {

  private final LeaderboardScore score;
  private final MRGSUser player;
  private final String socialId;
  private final String leaderBoardId;

  /**
   * The leaderboard id is taken as an argument rather than read from the score, so the caller must
   * pass the id of the leaderboard the score was loaded from.
   */
  GoogleGamesScore(
      @NonNull final String leaderBoardId, @NonNull final LeaderboardScore score,
      @NonNull final MRGSUser player, @NonNull final String socialId
  ) {
    this.leaderBoardId = leaderBoardId;
    this.score = score;
    this.player = player;
    this.socialId = socialId;
  }

  @NonNull
  @Override
  public String getDisplayRank() {
    return score.getDisplayRank();
  }

  @NonNull
  @Override
  public String getDisplayScore() {
    return score.getDisplayScore();
  }

  @NonNull
  @Override
  public String getLeaderboardId() {
    return leaderBoardId;
  }

  @NonNull
  @Override
  public MRGSUser getPlayer() {
    return player;
  }

  @Override
  public long getRank() {
    return score.getRank();
  }

  @Override
  public long getRawScore() {
    return score.getRawScore();
  }

  @NonNull
  @Override
  public String getSocialId() {
    return socialId;
  }
}
