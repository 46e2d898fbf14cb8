package npi.spay

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import spay.sdk.RedirectActivity

// Commands that the SDK's logic sends to whatever shows it: the activity, a presenter or a screen.

interface CommandTarget {
    fun close()
}

fun interface Command {
    fun execute(target: CommandTarget)
}

object CloseCommand : Command {
    override fun execute(target: CommandTarget) = target.close()
}

interface Presenter {
    fun close()
}

interface ScreenPresenter {
    fun closeScreen()
}

class ActivityCommand(private val activity: Activity) : CommandTarget {
    override fun close() = activity.finish()
}

class PresenterCommand(private val presenter: Presenter) : CommandTarget {
    override fun close() = presenter.close()
}

class TransferHelper(private val presenter: ScreenPresenter) : CommandTarget {
    override fun close() = presenter.closeScreen()
}

/** Collects the session's actions into [collector], or else into the activity itself. */
class RedirectCollector(
    private val flow: Flow<*>,
    private val collector: FlowCollector<Any?>?,
    private val activity: RedirectActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(collector ?: activity)
    }
}
