/*
 * Wraps a Play Games Leaderboard as an MRGSLeaderboard, exposing its id, its display name as the
 * name, and a sort-direction flag.
 */
package games.my.mrgs.authentication.google.signin.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.gms.games.leaderboard.Leaderboard;

import games.my.mrgs.authentication.MRGSLeaderBoards;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class GoogleGamesLeaderBoard implements MRGSLeaderBoards.MRGSLeaderboard {

  private final Leaderboard leaderboard;

  public GoogleGamesLeaderBoard(Leaderboard leaderboard) {
    this.leaderboard = leaderboard;
  }

  @NonNull
  @Override
  public String getLeaderboardId() {
    return leaderboard.getLeaderboardId();
  }

  @NonNull
  @Override
  public String getName() {
    return leaderboard.getDisplayName();
  }

  @Override
  public boolean isAscending() {
    // True only when the score order the leaderboard reports equals 1; any other value gives
    // false.
    return leaderboard.getScoreOrder() == 1;
  }
}
