/*
 * Draws a top bar through TopBars.topBarWithContent with the ic_close_m icon and the stored close
 * callback, and takes the bar's enabled flag from a State. If the low two bits of the change flags
 * are 2 and the composer is skipping, the group is skipped. Otherwise the bar is emitted inside
 * optional trace events.
 */
package ru.evtatia.sdk.auth.confirmationHelp.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ui.TopBars;

import ru.evtatia.sdk.auth.R;

final public class ConfirmationHelpCloseButtonContent implements Function2 {
    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int num = ((Number) o1).intValue();
        if ((num & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1802810118, num, -1, "ru.evtatia.sdk.auth.confirmationHelp.presentation.ConfirmationHelpScreen.<anonymous> (ConfirmationHelpScreen.kt:55)");
            }
            // Reading enabled here, during composition, makes Compose run this content again when
            // the State changes. The value must be a non-null Boolean, or the cast and unboxing
            // throw.
            TopBars.topBarWithContent(null, PainterResources_androidKt.painterResource(R.drawable.ic_close_m, composer, 0), null, onClose, null, null, 0L, 0L, (Boolean) enabled.getValue(), composer, 0, 245);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    public ConfirmationHelpCloseButtonContent(Function0 onClose, State enabled) {
        this.onClose = onClose;
        this.enabled = enabled;
    }

    public final Function0 onClose;

    public final State enabled;
}
