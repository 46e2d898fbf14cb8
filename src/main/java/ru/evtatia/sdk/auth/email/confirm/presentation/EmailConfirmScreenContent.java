/*
 * Renders a top bar by passing the state, product type, back callback and help callback captured
 * at construction straight to EmailConfirmScreenKt.TopBar. Compose invokes it with a Composer and
 * change flags. If the low two flag bits equal 2 while the composer is skipping, nothing is
 * redrawn; otherwise TopBar runs between optional trace start and end events.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ru.evtatia.sdk.auth.Config;

final public class EmailConfirmScreenContent implements Function2 {
    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int num = ((Number) o1).intValue();
        if ((num & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(657547690, num, -1, "ru.evtatia.sdk.auth.email.confirm.presentation.EmailConfirmScreen.<anonymous> (EmailConfirmScreen.kt:71)");
            }
            EmailConfirmScreenKt.TopBar(state, productType, onBack, onHelpClicked, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * All four values are stored as given, with no null checks, and every later invoke uses these
     * same references.
     */
    public EmailConfirmScreenContent(EmailConfirmState state, Config.ProductType productType, Function0 onBack, Function0 onHelpClicked) {
        this.state = state;
        this.productType = productType;
        this.onBack = onBack;
        this.onHelpClicked = onHelpClicked;
    }

    public final EmailConfirmState state;

    public final Config.ProductType productType;

    public final Function0 onBack;

    public final Function0 onHelpClicked;
}
