/*
 * Builds an ApiClient with HostSwapInterceptor in front of a recording interceptor that answers
 * 200 itself, so no real network is used. A current host stored through CryptoUtils makes the
 * interceptor rewrite both the public API request and the REST API request, each to the matching
 * host.
 */
package games.my.mrgs.internal.api

import games.my.mrgs.CryptoUtils
import games.my.mrgs.internal.MRGServiceImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HostSwapInterceptorTest {

    /** Requests go to the host that the host provider chose, the REST API to its API host. */
    @Test
    fun swapsToTheCurrentHost() {
        // The application context is set before any user defaults are written.
        MRGServiceImpl.updateAppContext(RuntimeEnvironment.getApplication())
        CryptoUtils.setUserDefaults("core.current_host", "mrgs.mg-inf.com")
        // The stored host is saved with the current time as its timestamp.
        CryptoUtils.setUserDefaultsLong("core.current_host_timestamp", System.currentTimeMillis())
        val hosts = mutableListOf<String>()
        val client = ApiClient.ApiClientBuilder()
            .addInterceptor(HostSwapInterceptor(HostProvider()))
            .addInterceptor { chain ->
                hosts += chain.request().url.host
                // Answering here ends the chain, so the recorded hosts are all the test looks at.
                HttpResponse.HttpResponseBuilder().request(chain.request()).code(200).message("OK").build()
            }
            .build()

        client.newCall(Request.RequestBuilder().url("https://mrgs.my.games/pub/api.php").build()).execute()
        client.newCall(Request.RequestBuilder().url("https://mrgs-api.my.games/api/1/config").build()).execute()

        // The public API request goes to the stored host, and the REST API request goes to that
        // host's api form.
        assertEquals(listOf("mrgs.mg-inf.com", "mrgs-api.mg-inf.com"), hosts)
    }
}
