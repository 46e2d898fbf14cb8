/*
 * Declares an achievement service's operations, which report only through callbacks, along with
 * the achievement view and the callback types. Each update exists twice, taking either an
 * MRGSAchievement or its id string.
 */
package games.my.mrgs.authentication;

import games.my.mrgs.MRGSError;

import java.util.List;

/**
 * The achievements of a game service.
 */
public interface MRGSAchievements {

    void getList(boolean forceReload, MRGSAchievementListCallback callback);

    void increment(MRGSAchievement achievement, int step, MRGSAchievementCallback callback);

    void increment(String achievementId, int step, MRGSAchievementCallback callback);

    void reveal(MRGSAchievement achievement, MRGSAchievementCallback callback);

    void reveal(String achievementId, MRGSAchievementCallback callback);

    void setSteps(MRGSAchievement achievement, int step, MRGSAchievementCallback callback);

    void setSteps(String achievementId, int step, MRGSAchievementCallback callback);

    void unlock(MRGSAchievement achievement, MRGSAchievementCallback callback);

    void unlock(String achievementId, MRGSAchievementCallback callback);

    void showAll(MRGSShowAchievementsCallback callback);

    interface MRGSAchievement {
        String getAchievementId();

        String getName();

        String getDescription();

        String getSocialId();

        int getState();

        boolean isIncremental();

        int getCurrentSteps();

        int getTotalSteps();

        double getCompletionPercent();
    }

    /**
     * The list and show callbacks carry only the result or an error, with no achievement id.
     */
    interface MRGSAchievementListCallback {
        void onSuccess(List<MRGSAchievement> achievements);

        void onError(MRGSError error);
    }

    interface MRGSAchievementCallback {
        void onSuccess(String achievementId);

        /**
         * The error form also passes the achievement id, so a caller that runs several updates
         * through one callback can tell which one failed.
         */
        void onError(String achievementId, MRGSError error);
    }

    interface MRGSShowAchievementsCallback {
        void onSuccess();

        void onError(MRGSError error);
    }
}
