/*
 * Emits a top bar with an empty title, the ic_close_m icon loaded from resources, and the close
 * callback given to the constructor. Each invoke from Compose either skips the group or draws the
 * bar. It opens and closes a pair of trace events when tracing is active.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ui.TopBars;

import ru.evtatia.sdk.auth.R;

final public class AuthFinishingFailureCloseButtonContent implements Function2 {
    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int num = ((Number) o1).intValue();
        // Skipping needs both flag bits equal to 2 (for example flags 2, 6 or 10) and a composer
        // that permits it; flags 1 or 3 never skip.
        if ((num & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-510883620, num, -1, "ru.evtatia.sdk.auth.finishing.failure.presentation.AuthFinishingFailureScreen.<anonymous> (AuthFinishingFailureScreen.kt:45)");
            }
            TopBars.topBar("", null, PainterResources_androidKt.painterResource(R.drawable.ic_close_m, composer, 0), null, onClose, null, 0L, 0L, false, composer, 6, 490);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    public AuthFinishingFailureCloseButtonContent(Function0 onClose) {
        this.onClose = onClose;
    }

    public final Function0 onClose;
}
