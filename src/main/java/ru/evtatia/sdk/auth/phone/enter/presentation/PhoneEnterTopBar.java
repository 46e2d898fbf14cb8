/*
 * Renders the top bar of the phone entry screen as a composable body taking a Composer and change
 * flags. It passes only the back callback to TopBars.topBar; no icon painter is supplied, unlike
 * the close-button bars. Trace events wrap the call while tracing is on.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ui.TopBars;

public final class PhoneEnterTopBar implements Function2 {
    public final Function0<Unit> onBackClick;

    public PhoneEnterTopBar(Function0<Unit> onBackClick) {
        this.onBackClick = onBackClick;
    }

    @Override
    public final Object invoke(Object obj, Object num) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) num).intValue();
        // When the low two bits of the flags equal 2 and the composer is skipping, the group is
        // skipped and the back callback is not passed on again.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-619738314, intValue, -1, "ru.evtatia.sdk.auth.phone.enter.presentation.PhoneEnterScreen.<anonymous> (PhoneEnterScreen.kt:71)");
            }
            // The icon argument is null here, so whatever icon appears is decided inside
            // TopBars.topBar.
            TopBars.topBar("", null, null, null, this.onBackClick, null, 0L, 0L, false, composer, 6, 494);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
