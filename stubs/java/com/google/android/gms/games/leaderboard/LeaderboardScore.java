// Stand-in (see Games): a score on a leader board.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
    long getRank();

    String getDisplayRank();

    long getRawScore();

    String getDisplayScore();
}
