/*
 * Declares a leader-board service's operations, which report only through callbacks, along with
 * the leaderboard view and the callback types. Most operations exist twice, taking either an
 * MRGSLeaderboard or its id string; getList, getMoreScores and showAll exist once.
 */
package games.my.mrgs.authentication;

import games.my.mrgs.MRGSError;

import java.util.List;

/**
 * The leader boards of a game service.
 */
public interface MRGSLeaderBoards {

    void getList(boolean forceReload, MRGSLeaderboardListCallback callback);

    void getCurrentPlayerScore(MRGSLeaderboard leaderboard, int timeSpan, int collection, MRGSGetScoreCallback callback);

    void getCurrentPlayerScore(String leaderboardId, int timeSpan, int collection, MRGSGetScoreCallback callback);

    /**
     * Unlike the other score queries, it takes no timeSpan, collection or forceReload, only a
     * result count and a page direction.
     */
    void getMoreScores(String leaderboardId, int maxResults, int pageDirection, MRGSGetScoreListCallback callback);

    void getPlayerCenteredScores(MRGSLeaderboard leaderboard, int timeSpan, int collection, int maxResults, boolean forceReload, MRGSGetScoreListCallback callback);

    void getPlayerCenteredScores(String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload, MRGSGetScoreListCallback callback);

    void getTopScores(MRGSLeaderboard leaderboard, int timeSpan, int collection, int maxResults, boolean forceReload, MRGSGetScoreListCallback callback);

    void getTopScores(String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload, MRGSGetScoreListCallback callback);

    void show(MRGSLeaderboard leaderboard, MRGSShowLeaderboardCallback callback);

    void show(String leaderboardId, MRGSShowLeaderboardCallback callback);

    void showAll(MRGSShowLeaderboardCallback callback);

    void submitScore(MRGSLeaderboard leaderboard, long score, MRGSSubmitScoreCallback callback);

    void submitScore(String leaderboardId, long score, MRGSSubmitScoreCallback callback);

    interface MRGSLeaderboard {
        String getLeaderboardId();

        String getName();

        boolean isAscending();
    }

    /**
     * Only the list callback reports an error without a leaderboard id; every other callback names
     * the board it failed on.
     */
    interface MRGSLeaderboardListCallback {
        void onSuccess(List<MRGSLeaderboard> leaderboards);

        void onError(MRGSError error);
    }

    /**
     * A single-score query returns one MRGSScore, while the list queries share
     * MRGSGetScoreListCallback.
     */
    interface MRGSGetScoreCallback {
        void onSuccess(MRGSScore score);

        void onError(String leaderboardId, MRGSError error);
    }

    interface MRGSGetScoreListCallback {
        void onSuccess(List<MRGSScore> scores);

        void onError(String leaderboardId, MRGSError error);
    }

    interface MRGSShowLeaderboardCallback {
        void onSuccess();

        void onError(String leaderboardId, MRGSError error);
    }

    /**
     * Success echoes the board id and the submitted score, so one callback can match results to
     * several submissions.
     */
    interface MRGSSubmitScoreCallback {
        void onSuccess(String leaderboardId, long score);

        void onError(String leaderboardId, MRGSError error);
    }
}
