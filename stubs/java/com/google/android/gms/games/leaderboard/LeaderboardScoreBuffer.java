// Stand-in (see Games): a page of loaded scores.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.ListBuffer;

import java.util.List;

public final class LeaderboardScoreBuffer extends ListBuffer<LeaderboardScore> {
    public LeaderboardScoreBuffer(List<LeaderboardScore> items) {
        super(items);
    }
}
