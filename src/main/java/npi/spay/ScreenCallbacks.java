/*
 * Supplies a no-argument dismiss callback and a one-argument click callback.
 */
package npi.spay;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface ScreenCallbacks {
    Function0 provideOnDismiss();
    Function1 provideOnClick();
}
