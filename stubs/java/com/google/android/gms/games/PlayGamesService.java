// Stand-in state of the Play Games service (see Games): the signed-in player and the game's
// achievements and leader boards. Nobody is signed in unless a test's own call sets a player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayGamesService {
    static Player player;
    static final Map<String, Achievement> achievements = new LinkedHashMap<>();
    static final Map<String, Leaderboard> leaderboards = new LinkedHashMap<>();
    static final Map<String, List<LeaderboardScore>> scores = new LinkedHashMap<>();

    private PlayGamesService() {
    }

    /** A test's own call: the player signed in to Play Games, or null for nobody. */
    public static synchronized void signIn(Player signedIn) {
        player = signedIn;
    }

    /** A test's own call: an achievement of the game. */
    public static synchronized void addAchievement(Achievement achievement) {
        achievements.put(achievement.getAchievementId(), new Progress(achievement, achievement.getState(), achievement.getCurrentSteps()));
    }

    /** An achievement with the player's progress on it. */
    static final class Progress implements Achievement {
        final Achievement base;
        int state;
        int steps;

        Progress(Achievement base, int state, int steps) {
            this.base = base;
            this.state = state;
            this.steps = steps;
        }

        void setSteps(int value) {
            steps = Math.min(Math.max(value, steps), base.getTotalSteps());
            state = steps >= base.getTotalSteps() ? STATE_UNLOCKED : STATE_REVEALED;
        }

        public String getAchievementId() {
            return base.getAchievementId();
        }

        public String getName() {
            return base.getName();
        }

        public String getDescription() {
            return base.getDescription();
        }

        public int getState() {
            return state;
        }

        public int getType() {
            return base.getType();
        }

        public int getCurrentSteps() {
            return steps;
        }

        public int getTotalSteps() {
            return base.getTotalSteps();
        }
    }

    static Progress achievement(String id) throws ApiException {
        Achievement achievement = achievements.get(id);
        if (achievement == null) {
            throw new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "no achievement " + id));
        }
        return (Progress) achievement;
    }

    static List<LeaderboardScore> scores(String id) throws ApiException {
        List<LeaderboardScore> list = scores.get(id);
        if (list == null) {
            throw new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "no leaderboard " + id));
        }
        return list;
    }

    /** A test's own call: a leader board of the game. */
    public static synchronized void addLeaderboard(Leaderboard leaderboard) {
        leaderboards.put(leaderboard.getLeaderboardId(), leaderboard);
        scores.put(leaderboard.getLeaderboardId(), new ArrayList<>());
    }

    static synchronized <T> Task<T> call(java.util.concurrent.Callable<T> work) {
        if (player == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        try {
            return Tasks.forResult(work.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
