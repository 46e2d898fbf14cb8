// Stand-in (see Games): a leader board; score order 1 is larger-is-better.
package com.google.android.gms.games.leaderboard;

public interface Leaderboard {
    String getLeaderboardId();

    String getDisplayName();

    int getScoreOrder();
}
