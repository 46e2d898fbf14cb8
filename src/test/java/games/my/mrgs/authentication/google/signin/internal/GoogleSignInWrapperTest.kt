/*
 * Checks that GoogleSignInWrapper replaces its GoogleSignInFake base with GoogleSignInImpl once
 * the SDK starts. It checks that a cancelled sign-in reaches the login callback as an error. It
 * also checks that MRGSGoogleSignInModule.create picks the credentials or the authorization client
 * from the params' sign-in option. Result only records errors; a success fails the test.
 */
package games.my.mrgs.authentication.google.signin.internal

import android.app.Activity
import games.my.mrgs.MRGSError
import games.my.mrgs.MrgsTestStart
import games.my.mrgs.authentication.AuthTestStart
import games.my.mrgs.authentication.MRGSCredentials
import games.my.mrgs.authentication.MRGSLoginCallback
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignIn
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignInParams
import games.my.mrgs.authentication.google.signin.internal.client.GoogleAuthorizationClientImpl
import games.my.mrgs.authentication.google.signin.internal.credentials.GoogleCredentialsImpl
import games.my.mrgs.authentication.internal.ResultReceiverActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgsauth.sandbox.google"])
class GoogleSignInWrapperTest {

    /**
     * Holds the error from a login; onSuccess throws, since neither login in this test may
     * succeed.
     */
    private class Result : MRGSLoginCallback {
        var error: MRGSError? = null

        override fun onSuccess(credentials: MRGSCredentials) = throw AssertionError("signed in")

        override fun onError(error: MRGSError) {
            this.error = error
        }
    }

    /**
     * The fake answers before init; the module installs the back end that the params pick; a
     * cancelled Google sign-in and a refused authorization (the services' answers without a test's
     * own call) reach the login callback as errors.
     */
    @Test
    fun picksTheBackEndAndReportsACancelledSignIn() {
        // getInstance already answers before the SDK starts, backed by the fake, which reports not
        // logged in.
        val wrapper = MRGSGoogleSignIn.getInstance() as GoogleSignInWrapper
        assertTrue(wrapper.base is GoogleSignInFake)
        assertFalse(wrapper.isLoggedIn)

        val activity = AuthTestStart.start().get()

        // After the start, the module has put the real implementation behind the same wrapper.
        assertTrue(wrapper.base is GoogleSignInImpl)
        val legacy = Result()
        wrapper.login(activity, legacy)
        // login starts ResultReceiverActivity; it is built from that captured intent, so it goes
        // on to launch the sign-in activity for a result.
        val receiver = Robolectric.buildActivity(ResultReceiverActivity::class.java, AuthTestStart.awaitStarted(activity)).setup().get()
        val signIn = shadowOf(receiver).nextStartedActivityForResult
        // Answering that launch with RESULT_CANCELED and no data is what makes login report
        // onError.
        shadowOf(receiver).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        MrgsTestStart.await { legacy.error != null }
        assertFalse(wrapper.isLoggedIn)

        val params = MRGSGoogleSignInParams.init("mrgs-standin.apps.googleusercontent.com")
        params.setSignInOptions(MRGSGoogleSignInParams.SignInOptions.CREDENTIALS)
        // With CREDENTIALS, create returns GoogleCredentialsImpl; the same params object is then
        // switched to AUTHORIZE_CLIENT.
        assertEquals(GoogleCredentialsImpl::class.java, MRGSGoogleSignInModule.create(activity, params).javaClass)
        params.setSignInOptions(MRGSGoogleSignInParams.SignInOptions.AUTHORIZE_CLIENT)
        val client = MRGSGoogleSignInModule.create(activity, params)
        assertEquals(GoogleAuthorizationClientImpl::class.java, client.javaClass)
        val authorization = Result()
        // The authorization client gets no answer from the test, and its login is still expected
        // to end in an error.
        client.login(activity, authorization)
        MrgsTestStart.await { authorization.error != null }
    }
}
