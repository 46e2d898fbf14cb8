/*
 * Adapts a Google Play Games Achievement to the MRGSAchievement interface, passing id, name,
 * description and state straight through and deriving the step and completion values from the
 * achievement type. Non-incremental achievements report zero current and total steps, so callers
 * can read steps without checking the type first.
 */
package games.my.mrgs.authentication.google.signin.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.gms.games.achievement.Achievement;

import games.my.mrgs.authentication.MRGSAchievements;
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignIn;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class GoogleGamesAchievement implements MRGSAchievements.MRGSAchievement {

  private final Achievement achievement;

  GoogleGamesAchievement(Achievement achievement) {
    this.achievement = achievement;
  }

  @NonNull
  @Override
  public String getAchievementId() {
    return achievement.getAchievementId();
  }

  @Override
  public double getCompletionPercent() {
    // Standard achievements have no steps, so completion is all-or-nothing: 1 when unlocked,
    // otherwise 0.
    if (!isIncremental()) {
      return getState() == Achievement.STATE_UNLOCKED ? 1 : 0;
    } else {
      // Prevents a division by zero; -1 marks an incremental achievement that reports no total
      // steps.
      if (getTotalSteps() == 0) {
        return -1;
      }

      // Gives a fraction from 0 to 1 rather than a percentage; for example, 3 of 10 steps gives
      // 0.3.
      return (double) getCurrentSteps() / getTotalSteps();
    }
  }

  @Override
  public int getCurrentSteps() {
    if (isIncremental()) {
      return achievement.getCurrentSteps();
    }
    return 0;
  }

  @NonNull
  @Override
  public String getDescription() {
    return achievement.getDescription();
  }

  @NonNull
  @Override
  public String getName() {
    return achievement.getName();
  }

  @Override
  public String getSocialId() {
    return MRGSGoogleSignIn.SOCIAL_ID;
  }

  @Override
  public int getState() {
    return achievement.getState();
  }

  @Override
  public int getTotalSteps() {
    if (isIncremental()) {
      return achievement.getTotalSteps();
    }
    return 0;
  }

  @Override
  public boolean isIncremental() {
    return achievement.getType() == Achievement.TYPE_INCREMENTAL;
  }
}
