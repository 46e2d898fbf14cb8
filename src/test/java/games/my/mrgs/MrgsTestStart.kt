package games.my.mrgs

import android.app.Activity
import android.os.Looper
import com.dalravia.utils.startApp
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.mrgs.MrgsServer

/**
 * The program's start for the MRGS tests: the launcher activity as Android builds it (it brings up
 * the MRGS stand-in server), and waiting for what the SDK sends. Each test class runs in its own
 * Robolectric sandbox (a distinct instrumentedPackages value), so the SDK's singletons start fresh.
 */
internal object MrgsTestStart {
    const val APP_ID = "1"
    const val SECRET = "mrgs-standin-secret"

    fun launch(): ActivityController<out Activity> = startApp()

    /** The launcher activity, then the SDK started from MRGService.xml, up to its first applicationRun. */
    fun startSdk(): ActivityController<out Activity> {
        val controller = launch()
        val since = MrgsServer.requests().size
        MRGService.service(controller.get(), APP_ID, SECRET)
        awaitRequest(since) { it.action() == "applicationRun" }
        return controller
    }

    /** Runs the main looper until the condition holds. */
    fun await(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** The first request after [since] (an index into the server's log) that matches. */
    fun awaitRequest(since: Int, match: (MrgsServer.Received) -> Boolean): MrgsServer.Received {
        var found: MrgsServer.Received? = null
        await { found = MrgsServer.requests().drop(since).firstOrNull(match); found != null }
        return found!!
    }

    /** A private field of the SDK's own objects, as the start joined them. */
    fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
}
