/*
 * Builds the QR failure screen's view model: the shared result model, named QrAuthFailure,
 * whatever class is asked for.
 */
package ru.evtatia.sdk.auth.qrAuth.failure.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.qrAuth.success.impl.qrAuthResultViewModel

class QrAuthFailureViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = qrAuthResultViewModel("QrAuthFailure") as T
}
