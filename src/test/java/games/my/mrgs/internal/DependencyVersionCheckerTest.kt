/*
 * Changes the dependencies' framework version before the start and checks that MRGService.service
 * throws a RuntimeException with the mismatch message instead of starting.
 */
package games.my.mrgs.internal

import games.my.mrgs.MRGService
import games.my.mrgs.MrgsTestStart
import games.mrgsdependencies.MRGSDependenciesVersion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgs.sandbox.version"])
class DependencyVersionCheckerTest {

    /** Dependencies built for another SDK version stop the start. */
    @Test
    fun anotherDependencyVersionStopsTheStart() {
        val activity = MrgsTestStart.launch().get()
        // FRAMEWORK_VERSION is a mutable field, so setting it before service() makes the two
        // versions disagree.
        MRGSDependenciesVersion.FRAMEWORK_VERSION = "6.27.0"

        // The check runs inside service() and throws synchronously, so assertThrows catches it.
        val error = assertThrows(RuntimeException::class.java) {
            MRGService.service(activity, MrgsTestStart.APP_ID, MrgsTestStart.SECRET)
        }
        assertEquals("MRGService and MRGServiceDependencies have different version!!!", error.message)
    }
}
