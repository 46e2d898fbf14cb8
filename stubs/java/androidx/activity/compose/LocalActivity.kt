// Stand-in for activity-compose 1.10's LocalActivity, which the auth screens read and the
// build's activity-compose (1.9.3, a version that stays) lacks: the Activity that hosts the
// composition, found from LocalContext through its ContextWrappers; null when there is none.
package androidx.activity.compose

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalWithComputedDefaultOf
import androidx.compose.ui.platform.LocalContext

val LocalActivity: ProvidableCompositionLocal<Activity?> = compositionLocalWithComputedDefaultOf {
    generateSequence(LocalContext.currentValue) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is Activity } as Activity?
}
