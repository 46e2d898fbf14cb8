// Stand-in for the Play Games Services v1 client (com.google.android.gms:play-services-games v1 is
// not served): an in-memory game service for the signed-in Google account. It has no player, so
// every call fails with SIGN_IN_REQUIRED, unless a test's own call (PlayGamesService.signIn) sets one.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    private Games() {
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }
}
