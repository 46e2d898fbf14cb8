// Stand-in (see Games): the achievements client, working on PlayGamesService's achievements.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

/**
 * Works on PlayGamesService's in-memory achievements, and each task it returns is already
 * complete; load ignores forceReload, unlike Play Games, which loads asynchronously and can reload
 * from the server.
 */
public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return PlayGamesService.call(() -> new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(PlayGamesService.achievements.values()))));
    }

    public Task<Intent> getAchievementsIntent() {
        return PlayGamesService.call(() -> new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public void increment(String id, int numSteps) {
        PlayGamesService.call(() -> {
            PlayGamesService.Progress progress = PlayGamesService.achievement(id);
            progress.setSteps(progress.steps + numSteps);
            return null;
        });
    }

    public Task<Boolean> setStepsImmediate(String id, int numSteps) {
        return PlayGamesService.call(() -> {
            PlayGamesService.Progress progress = PlayGamesService.achievement(id);
            progress.setSteps(numSteps);
            return progress.state == Achievement.STATE_UNLOCKED;
        });
    }

    public Task<Void> revealImmediate(String id) {
        return PlayGamesService.call(() -> {
            PlayGamesService.Progress progress = PlayGamesService.achievement(id);
            if (progress.state == Achievement.STATE_HIDDEN) {
                progress.state = Achievement.STATE_REVEALED;
            }
            return null;
        });
    }

    public void unlock(String id) {
        PlayGamesService.call(() -> {
            PlayGamesService.achievement(id).state = Achievement.STATE_UNLOCKED;
            return null;
        });
    }
}
