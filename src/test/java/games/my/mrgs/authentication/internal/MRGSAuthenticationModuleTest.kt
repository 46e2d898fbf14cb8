/*
 * Saves an MRGSMyGames session in the MRGService preferences before the SDK starts, so the
 * authentication module finds it during the start. It then reads the token through
 * CredentialsProvider, writes the user's avatar with BitmapStorage, and checks the client id in
 * the integrationCheck body. The preferences are committed before start(), and the server log
 * index is taken just before checkIntegration.
 */
package games.my.mrgs.authentication.internal

import android.content.Context
import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGService
import games.my.mrgs.MrgsTestStart
import games.my.mrgs.authentication.AuthTestStart
import games.my.mrgs.authentication.mygames.MRGSMyGames
import games.my.mrgs.internal.ReflectionUtils
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.mrgs.MrgsServer

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgsauth.sandbox.module"])
class MRGSAuthenticationModuleTest {

    /**
     * With a cached MY.GAMES session: the support widget's provider gets its token, the avatar is
     * saved to a file, and the integration check carries the MY.GAMES client id.
     */
    @Test
    fun handsOnTheSessionAndHooksIntoRequests() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // An 8x8 PNG written to the cache dir is the avatar; the session points at it by a file
        // URI, so loading it needs no network.
        val picture = File(app.cacheDir, "picture.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The session JSON holds the token, an expirationDate of 0 and a user with id and avatar
        // URL.
        val session = JSONObject().put("accessToken", "cached-token").put("expirationDate", 0)
            .put("user", JSONObject().put("userId", "42").put("avatarUrl", picture.toURI().toString()))
        // commit writes synchronously, so the session is on disk before start() reads it.
        app.getSharedPreferences("MRGService", Context.MODE_PRIVATE).edit()
            .putString("games.my.mrgs.auth.mygames.credentials", session.toString()).commit()

        AuthTestStart.start()

        // The provider is created by class name through ReflectionUtils and cast to
        // credentials.CredentialsProvider.
        val provider = ReflectionUtils.createInstance("games.my.mrgs.authentication.internal.CredentialsProvider").instance as credentials.CredentialsProvider
        // It returns a single MRGSMap whose token key holds the cached access token.
        assertEquals("cached-token", (provider.get().single() as MRGSMap)["token"])
        var saved: String? = null
        // The avatar is requested at 4x4 from the 8x8 source; the callback hands back the saved
        // file's path.
        BitmapStorage().saveAvatarToFile(MRGSMyGames.getInstance(), 4, 4, object : BitmapStorage.BitmapStorageCallback {
            override fun onError(error: MRGSError) = throw AssertionError(error.errorText)

            override fun onSuccess(pathToFile: String) {
                saved = pathToFile
            }
        })
        MrgsTestStart.await { saved != null }
        // The file must be saved as MRGSAuth/avatar.png and must not be empty.
        assertTrue(saved!!.endsWith("MRGSAuth/avatar.png") && File(saved!!).length() > 0)
        val since = MrgsServer.requests().size
        MRGService.getInstance().checkIntegration()
        val check = MrgsTestStart.awaitRequest(since) { it.action() == "integrationCheck" }
        // The module adds its client id to the integration block as mygames_client_id.
        assertEquals("mrgs-standin-client", JSONObject(check.body).getJSONObject("integration").getString("mygames_client_id"))
    }
}
