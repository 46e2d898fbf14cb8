/*
 * Draws a top bar with an empty title and the stored close callback, choosing the icon from the
 * state. It passes the ic_close_m painter unless the state is a NonClosableState, in which case it
 * passes null. With flag bits 2 and a skipping composer the group is skipped; otherwise the bar is
 * drawn between optional trace events.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ui.TopBars;

import ru.evtatia.sdk.auth.R;

final public class AuthFinishingSuccessScreenContent implements Function2 {
    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int num = ((Number) o1).intValue();
        if ((num & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-383546764, num, -1, "ru.evtatia.sdk.auth.finishing.success.presentation.AuthFinishingSuccessScreen.<anonymous> (AuthFinishingSuccessScreen.kt:52)");
            }
            // The painter lookup is a composable call made on only one branch, so it sits in its
            // own replace group with a fixed key. When the state switches between closable and
            // non-closable, only this group's slots are replaced and the slots after it stay
            // aligned.
            composer.startReplaceGroup(-1886872090);
            // the close icon is not shown for a non-closable state
            Painter painterResource = !(state instanceof NonClosableState) ? PainterResources_androidKt.painterResource(R.drawable.ic_close_m, composer, 0) : null;
            composer.endReplaceGroup();
            TopBars.topBar("", null, painterResource, null, onClose, null, 0L, 0L, false, composer, 6, 490);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    public AuthFinishingSuccessScreenContent(AuthFinishingSuccessState state, Function0 onClose) {
        this.state = state;
        this.onClose = onClose;
    }

    public final AuthFinishingSuccessState state;

    public final Function0 onClose;
}
