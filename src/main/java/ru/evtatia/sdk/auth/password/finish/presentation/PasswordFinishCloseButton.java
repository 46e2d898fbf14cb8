/*
 * Renders the top bar with a close icon for the password finish screen, as a composable body that
 * receives a Composer and an int of change flags. Each call either skips the group, when the flags
 * and the composer allow it, or calls TopBars.topBar with the close drawable and the stored
 * callback. Trace events wrap that call only while tracing is on.
 */
package ru.evtatia.sdk.auth.password.finish.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ui.TopBars;

import ru.evtatia.sdk.auth.R;

public final class PasswordFinishCloseButton implements Function2 {
    /**
     * Kept as given and handed to TopBars.topBar on every render; this class never calls it
     * itself.
     */
    public final Function0 onCloseClick;

    public PasswordFinishCloseButton(Function0 onCloseClick) {
        this.onCloseClick = onCloseClick;
    }

    @Override
    public final Object invoke(Object obj, Object num) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) num).intValue();
        // Skips only when both hold: the low two bits of the flags equal 2 and the composer
        // reports skipping; then the previous output stays and topBar is not called.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(242656864, intValue, -1, "ru.evtatia.sdk.auth.password.finish.presentation.PasswordFinishScreen.<anonymous> (PasswordFinishScreen.kt:43)");
            }
            // painterResource needs the live Composer, so the icon lookup must stay inside invoke
            // rather than move to the constructor.
            TopBars.topBar("", null, PainterResources_androidKt.painterResource(R.drawable.ic_close_m, composer, 0), null, this.onCloseClick, null, 0L, 0L, false, composer, 6, 490);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
