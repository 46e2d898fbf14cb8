/*
 * Puts a Google account into the Play services sign-in Storage, and a player, one hidden
 * achievement and one leaderboard into PlayGamesService. It then uses MRGSGoogleSignIn's
 * achievements and leaderboards. unlock and submitScore are fired without waiting. The getList and
 * getTopScores calls that follow are awaited, so their results also show that the earlier writes
 * took effect. Every onError throws an AssertionError with the error text.
 */
package games.my.mrgs.authentication.google.signin.internal

import android.accounts.Account
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.Storage
import com.google.android.gms.games.PlayGamesService
import com.google.android.gms.games.Player
import com.google.android.gms.games.achievement.Achievement
import com.google.android.gms.games.leaderboard.Leaderboard
import games.my.mrgs.MRGSError
import games.my.mrgs.MrgsTestStart
import games.my.mrgs.authentication.AuthTestStart
import games.my.mrgs.authentication.MRGSAchievements
import games.my.mrgs.authentication.MRGSLeaderBoards
import games.my.mrgs.authentication.MRGSScore
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgsauth.sandbox.games"])
class GoogleSignInAchievementsTest {

    /** With a signed-in Google account and Play Games player: unlock an achievement, rank a score. */
    @Test
    fun unlocksAnAchievementAndRanksASubmittedScore() {
        // The SDK is started first, so MRGSGoogleSignIn is backed by its real implementation
        // before the account is saved.
        val activity = AuthTestStart.start().get()
        // A default account saved with the games sign-in options is enough for isLoggedIn to read
        // true below, without any sign-in screen.
        Storage.getInstance(activity).saveDefaultGoogleSignInAccount(
            GoogleSignInAccount.fromAccount(Account("ann@example.org", "com.google")), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
        // The signed-in player's id is what the submitted score's player must carry later.
        PlayGamesService.signIn(object : Player {
            override fun getPlayerId() = "p1"
            override fun getDisplayName() = "Ann"
        })
        PlayGamesService.addAchievement(object : Achievement {
            override fun getAchievementId() = "a1"
            override fun getName() = "First"
            override fun getDescription() = "The first one"
            // The achievement starts hidden with zero steps, so the completion checked later comes
            // from the unlock call.
            override fun getState() = Achievement.STATE_HIDDEN
            override fun getType() = Achievement.TYPE_STANDARD
            override fun getCurrentSteps() = 0
            override fun getTotalSteps() = 0
        })
        // Score order 1 is passed as is; the board starts with no scores.
        PlayGamesService.addLeaderboard(object : Leaderboard {
            override fun getLeaderboardId() = "l1"
            override fun getDisplayName() = "Best"
            override fun getScoreOrder() = 1
        })
        val games = MRGSGoogleSignIn.getInstance()
        assertTrue(games.isLoggedIn)

        // No result is awaited here; the later getList shows whether the unlock was applied.
        games.achievements!!.unlock("a1", object : MRGSAchievements.MRGSAchievementCallback {
            override fun onSuccess(achievementId: String) {}
            override fun onError(achievementId: String, error: MRGSError) = throw AssertionError(error.errorText)
        })
        var achievements: List<MRGSAchievements.MRGSAchievement>? = null
        // The false argument is passed unchanged; the callback stores the list so await can see it
        // arrive.
        games.achievements!!.getList(false, object : MRGSAchievements.MRGSAchievementListCallback {
            override fun onSuccess(list: List<MRGSAchievements.MRGSAchievement>) {
                achievements = list
            }

            override fun onError(error: MRGSError) = throw AssertionError(error.errorText)
        })
        MrgsTestStart.await { achievements != null }
        // The single achievement must report completionPercent exactly 1.0 (delta 0) once
        // unlocked.
        assertEquals(1.0, achievements!!.single().completionPercent, 0.0)

        // The score of 500 is submitted to board l1 without waiting.
        games.leaderBoards!!.submitScore("l1", 500, object : MRGSLeaderBoards.MRGSSubmitScoreCallback {
            override fun onSuccess(leaderboardId: String, score: Long) {}
            override fun onError(leaderboardId: String, error: MRGSError) = throw AssertionError(error.errorText)
        })
        var scores: List<MRGSScore>? = null
        // The arguments after the board id are 0, 0, 10 and false; with one submitted score the
        // list holds a single entry.
        games.leaderBoards!!.getTopScores("l1", 0, 0, 10, false, object : MRGSLeaderBoards.MRGSGetScoreListCallback {
            override fun onSuccess(list: List<MRGSScore>) {
                scores = list
            }

            override fun onError(leaderboardId: String, error: MRGSError) = throw AssertionError(error.errorText)
        })
        MrgsTestStart.await { scores != null }
        // The raw score comes back as the 500 submitted above.
        assertEquals(500L, scores!!.single().rawScore)
        // As the only score on the board, it ranks first.
        assertEquals(1L, scores!!.single().rank)
        // The score's player is the one signed in above, matched by player id.
        assertEquals("p1", scores!!.single().player.userId)
    }
}
