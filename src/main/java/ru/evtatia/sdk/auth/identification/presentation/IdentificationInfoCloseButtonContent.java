/*
 * Emits a top bar with an empty title, no icon painter and the close callback supplied to the
 * constructor. When Compose invokes it with flags whose low two bits are 2 and the composer is
 * skipping, the previous output stays. Otherwise the bar is drawn, wrapped in trace start and end
 * events only while tracing is on.
 */
package ru.evtatia.sdk.auth.identification.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ui.TopBars;

final public class IdentificationInfoCloseButtonContent implements Function2 {
    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int num = ((Number) o1).intValue();
        if ((num & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1053863589, num, -1, "ru.evtatia.sdk.auth.identification.presentation.IdentificationInfoScreen.<anonymous> (IdentificationInfoScreen.kt:25)");
            }
            TopBars.topBar("", null, null, null, onClose, null, 0L, 0L, false, composer, 6, 494);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    public IdentificationInfoCloseButtonContent(Function0 onClose) {
        this.onClose = onClose;
    }

    public final Function0 onClose;
}
