/*
 * Reads a Config parcelable from the launching intent, builds a DiComponent from it, the activity
 * and a ScreenshotListener, then renders EntryPointContent as the Compose content.
 */
package ru.evtatia.sdk.two_fa

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import ru.evtatia.sdk.two_fa.di.DiComponent
import ru.evtatia.sdk.two_fa.di.ScreenshotListener
import ru.evtatia.sdk.two_fa.utils.ResourceMapper

internal class EntryPointActivity : ComponentActivity() {

    /**
     * Lazy, so the intent is read on first access; onCreate forces it before building the
     * DiComponent.
     */
    internal val configLazy = lazy { getConfig(this) }
    internal val resourceMapper = ResourceMapper(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val diContainer = DiComponent(dependencies = ScreenshotListener(), activity = this, config = configLazy.value)

        setContent {
            EntryPointContent(activity = this, diComponent = diContainer).renderContent()
        }
    }
    
    companion object {
        /**
         * Throws IllegalArgumentException when the intent has no "config" extra, failing creation
         * of the activity.
         */
        fun getConfig(activity: EntryPointActivity): Config =
            activity.intent.getParcelableExtra<Config>("config")
                ?: throw IllegalArgumentException("Required value was null.")
    }
}
