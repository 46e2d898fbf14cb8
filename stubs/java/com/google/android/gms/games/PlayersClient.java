// Stand-in (see Games): the players client.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return PlayGamesService.call(() -> PlayGamesService.player);
    }
}
