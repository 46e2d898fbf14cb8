/*
 * Runs a full SDK start and moves the main looper past the diagnostics' delays. It then reads the
 * watcher's private collectState by reflection. Every watched mark in init_provider, core and
 * application_run must be true, and no [SelfDiagnostics] message may be logged under the
 * MRGService tag.
 */
package games.my.mrgs.internal.diagnostics

import android.os.Looper
import games.my.mrgs.MrgsTestStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgs.sandbox.diagnostics"])
class SelfDiagnosticsWatcherTest {

    /** A whole start marks every step it watches, and no check fails when its time runs out. */
    @Test
    fun aCleanStartPassesEveryCheck() {
        MrgsTestStart.startSdk()
        // idleFor moves the looper clock forward 31 seconds, so delayed checks due within that
        // time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))

        val state = SelfDiagnostics.watcher.javaClass.getDeclaredMethod("collectState")
            .apply { isAccessible = true }.invoke(SelfDiagnostics.watcher) as Map<*, *>
        // response_success and response_failed are left out of the check that every mark is true.
        val marks = listOf("init_provider", "core", "application_run").flatMap { (state[it] as Map<*, *>).entries }
            .filter { it.key != "response_success" && it.key != "response_failed" }
        // Comparing the failing entries with an empty list shows, on failure, which mark was
        // missed.
        assertEquals(emptyList<Any>(), marks.filter { it.value != true })
        // No MRGService log line may start with the [SelfDiagnostics] prefix.
        assertTrue(ShadowLog.getLogsForTag("MRGService").none { it.msg.startsWith("[SelfDiagnostics]") })
    }
}
