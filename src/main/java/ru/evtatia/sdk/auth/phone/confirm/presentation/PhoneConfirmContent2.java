/*
 * Builds the top bar of the phone confirmation screen as a composable body taking a Composer and
 * change flags. On each render it reads whether confirming is enabled from a Compose State and
 * passes it, with the back callback, to TopBars.topBarWithContent. The bar's content is a
 * remembered composable lambda wrapping a PhoneConfirmTopBar built from the product type, the
 * actions and the next callback.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ui.TopBars;

import ru.evtatia.sdk.auth.Config;

public final class PhoneConfirmContent2 implements Function2 {
    public final PhoneConfirmActions actions;
    /**
     * Must hold a non-null Boolean: the value is cast and unboxed, so null would throw a
     * NullPointerException.
     */
    public final State isConfirmEnabled;
    public final Config.ProductType productType;
    public final Function0<Unit> onBackClick;
    public final Function0<Unit> onNextClick;

    public PhoneConfirmContent2(Function0<Unit> onBackClick, State isConfirmEnabled, Config.ProductType productType, PhoneConfirmActions actions, Function0<Unit> onNextClick) {
        this.onBackClick = onBackClick;
        this.isConfirmEnabled = isConfirmEnabled;
        this.productType = productType;
        this.actions = actions;
        this.onNextClick = onNextClick;
    }

    @Override
    public final Object invoke(Object obj, Object num) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) num).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1720972053, intValue, -1, "ru.evtatia.sdk.auth.phone.confirm.presentation.PhoneConfirmScreen.<anonymous> (PhoneConfirmScreen.kt:76)");
            }
            // Reading the State here, inside composition, subscribes this body to it, so a change
            // of the flag recomposes the bar with the new value.
            boolean booleanValue = (Boolean) this.isConfirmEnabled.getValue();
            // rememberComposableLambda keeps one lambda instance in the composition under the
            // given key, so the inner PhoneConfirmTopBar is not rebuilt as a new object for the
            // bar on every recomposition.
            TopBars.topBarWithContent(null, null, null, this.onBackClick, null, ComposableLambdaKt.rememberComposableLambda(-1361811648, true, new PhoneConfirmTopBar(this.productType, this.actions, this.onNextClick), composer, 54), 0L, 0L, booleanValue, composer, 196608, 215);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
