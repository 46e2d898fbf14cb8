// Stand-in (see Games): the loaded leader boards.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.ListBuffer;

import java.util.List;

public final class LeaderboardBuffer extends ListBuffer<Leaderboard> {
    public LeaderboardBuffer(List<Leaderboard> items) {
        super(items);
    }
}
