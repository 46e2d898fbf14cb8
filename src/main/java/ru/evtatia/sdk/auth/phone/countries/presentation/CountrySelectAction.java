/*
 * Binds one country to a selection callback, so a list row can hold a no-argument action. Calling
 * it passes that country to the callback.
 */
package ru.evtatia.sdk.auth.phone.countries.presentation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import ru.evtatia.sdk.auth.api.model.CountryCallingCode;

public final class CountrySelectAction implements Function0 {
    public final CountryCallingCode country;
    public final Function1 onCountrySelected;

    public CountrySelectAction(Function1 onCountrySelected, CountryCallingCode country) {
        this.onCountrySelected = onCountrySelected;
        this.country = country;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Whatever the callback returns is discarded; this action always yields Unit.
        this.onCountrySelected.invoke(this.country);
        return Unit.INSTANCE;
    }
}
