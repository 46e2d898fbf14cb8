/*
 * Draws a top bar with an empty title and the ic_close_m icon, and hands the callback stored at
 * construction to the bar as its action. Compose calls invoke with a Composer and an int of change
 * flags. It then either skips the group or emits the bar, with trace events around it while
 * tracing is active.
 */
package ru.evtatia.sdk.auth.auxToken.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ui.TopBars;

import ru.evtatia.sdk.auth.R;

final public class AuxTokenIssueCloseButtonContent implements Function2 {
    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int num = ((Number) o1).intValue();
        // Flags 6 give 6 & 3 == 2, so a skipping composer reuses the last output; flags 7 give 3,
        // so the bar is drawn again.
        if ((num & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1862192939, num, -1, "ru.evtatia.sdk.auth.auxToken.presentation.AuxTokenIssueScreen.<anonymous> (AuxTokenIssueScreen.kt:58)");
            }
            TopBars.topBar("", null, PainterResources_androidKt.painterResource(R.drawable.ic_close_m, composer, 0), null, onClose, null, 0L, 0L, false, composer, 6, 490);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    public AuxTokenIssueCloseButtonContent(Function0 onClose) {
        this.onClose = onClose;
    }

    public final Function0 onClose;
}
