/*
 * Lists the countries offered for a phone number in a modal bottom sheet. Rows come from
 * CountriesData in its name-sorted order, each showing the name followed by the calling code. The
 * row equal to selectedCountry is drawn in bold. A tap hands the country to onCountryClicked
 * through a CountrySelectAction, and dismissing the sheet calls onCloseClicked.
 */
package ru.evtatia.sdk.auth.phone.countries.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.phone.countries.impl.CountriesData

/** The country picker: one row a country, the selected one in bold. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CountriesSheet(
    data: CountriesData,
    countryCallingCodeList: List<CountryCallingCode>,
    selectedCountry: CountryCallingCode,
    onCountryClicked: (CountryCallingCode) -> Unit,
    modalSheetState: SheetState,
    onCloseClicked: () -> Unit,
) {
    ModalBottomSheet(onDismissRequest = onCloseClicked, sheetState = modalSheetState) {
        Column(Modifier.padding(16.dp)) {
            Text(stringResource(R.string.auth_countries_title))
            // The order is data.sorted's. For example, a list holding Kazakhstan, Armenia and
            // Russia is shown as Armenia, Kazakhstan, Russia.
            data.sorted.forEach { country ->
                val select = CountrySelectAction(onCountryClicked, country)
                // A new CountrySelectAction is built for each row on every recomposition, and a
                // click invokes it.
                TextButton(onClick = { select.invoke() }) {
                    Text(
                        "${country.name} ${country.callingCode}",
                        fontWeight = if (country == selectedCountry) FontWeight.Bold else null,
                    )
                }
            }
        }
    }
}
