package ru.evtatia.sdk.auth.phone.countries.impl

import ru.evtatia.sdk.auth.api.model.CountryCallingCode

/** The countries offered for a phone number, by name. */
class CountriesData(countries: List<CountryCallingCode>) {
    val sorted = countries.sortedBy { it.name }
}
