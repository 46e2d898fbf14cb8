// Stand-in (see Games): the leader boards client, working on PlayGamesService's boards. Time span
// and collection are not kept apart: a board has one list of scores, best first.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each board's scores in PlayGamesService as one list of player entries, and each task it
 * returns is already complete; pages are plain slices of that list, and forceReload is ignored,
 * unlike Play Games, which loads asynchronously and can refresh from the server.
 */
public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    /** A page of scores of a board. */
    public static final class LeaderboardScores {
        private final Leaderboard leaderboard;
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(Leaderboard leaderboard, LeaderboardScoreBuffer scores) {
            this.leaderboard = leaderboard;
            this.scores = scores;
        }

        public Leaderboard getLeaderboard() {
            return leaderboard;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    public Task<AnnotatedData<LeaderboardBuffer>> loadLeaderboardMetadata(boolean forceReload) {
        return PlayGamesService.call(() -> new AnnotatedData<>(new LeaderboardBuffer(new ArrayList<>(PlayGamesService.leaderboards.values()))));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String id, int span, int collection) {
        return PlayGamesService.call(() -> {
            List<LeaderboardScore> scores = PlayGamesService.scores(id);
            for (LeaderboardScore score : scores) {
                if (((Entry) score).playerId.equals(PlayGamesService.player.getPlayerId())) {
                    return new AnnotatedData<>(score);
                }
            }
            return new AnnotatedData<>(null);
        });
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String id, int span, int collection, int maxResults, boolean forceReload) {
        return page(id, 0, maxResults);
    }

    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String id, int span, int collection, int maxResults, boolean forceReload) {
        int at = 0;
        List<LeaderboardScore> scores = PlayGamesService.scores.get(id);
        for (int i = 0; scores != null && PlayGamesService.player != null && i < scores.size(); i++) {
            if (((Entry) scores.get(i)).playerId.equals(PlayGamesService.player.getPlayerId())) {
                at = i;
            }
        }
        return page(id, Math.max(0, at - maxResults / 2), maxResults);
    }

    /** Every page that this stand-in gives already holds the whole board: there are no more scores. */
    public Task<AnnotatedData<LeaderboardScores>> loadMoreScores(LeaderboardScoreBuffer buffer, int maxResults, int pageDirection) {
        return PlayGamesService.call(() -> new AnnotatedData<>(new LeaderboardScores(null, new LeaderboardScoreBuffer(new ArrayList<>()))));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return PlayGamesService.call(() -> new Intent(ACTION_SHOW_LEADERBOARDS));
    }

    public Task<Intent> getLeaderboardIntent(String id) {
        return PlayGamesService.call(() -> new Intent(ACTION_SHOW_LEADERBOARDS).putExtra("leaderboardId", id));
    }

    public void submitScore(String id, long score) {
        PlayGamesService.call(() -> {
            List<LeaderboardScore> scores = PlayGamesService.scores(id);
            String playerId = PlayGamesService.player.getPlayerId();
            // A player keeps only their higher score, and larger scores always rank first whatever
            // getScoreOrder says, unlike Play Games, which honours a smaller-is-better board.
            scores.removeIf(entry -> ((Entry) entry).playerId.equals(playerId) && entry.getRawScore() <= score);
            boolean kept = false;
            for (LeaderboardScore entry : scores) {
                kept |= ((Entry) entry).playerId.equals(playerId);
            }
            if (!kept) {
                scores.add(new Entry(playerId, score));
                scores.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
            }
            return null;
        });
    }

    private Task<AnnotatedData<LeaderboardScores>> page(String id, int from, int maxResults) {
        return PlayGamesService.call(() -> {
            List<LeaderboardScore> scores = PlayGamesService.scores(id);
            List<LeaderboardScore> page = new ArrayList<>(scores.subList(Math.min(from, scores.size()), Math.min(from + maxResults, scores.size())));
            return new AnnotatedData<>(new LeaderboardScores(PlayGamesService.leaderboards.get(id), new LeaderboardScoreBuffer(page)));
        });
    }

    /** A player's best score on a board. */
    static final class Entry implements LeaderboardScore {
        final String playerId;
        final long score;

        Entry(String playerId, long score) {
            this.playerId = playerId;
            this.score = score;
        }

        public long getRank() {
            List<LeaderboardScore> all = PlayGamesService.scores.values().stream().filter(l -> l.contains(this)).findFirst().orElse(new ArrayList<>());
            return all.indexOf(this) + 1;
        }

        public String getDisplayRank() {
            return String.valueOf(getRank());
        }

        public long getRawScore() {
            return score;
        }

        public String getDisplayScore() {
            return String.valueOf(score);
        }
    }
}
