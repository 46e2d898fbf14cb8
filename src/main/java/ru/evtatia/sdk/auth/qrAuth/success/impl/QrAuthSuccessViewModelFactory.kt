package ru.evtatia.sdk.auth.qrAuth.success.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel

/** A QR result screen's only action: done, which it hands back as the effect that ends the sign-in. */
data object QrAuthDone

internal fun qrAuthResultViewModel(name: String) = RuntimeViewModel<Unit, QrAuthDone, QrAuthDone>(name, { Out(Unit) { input(source) } }) {
    { state, action -> Out(state) { output { showEffect(action) }; input(source) } }
}

class QrAuthSuccessViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = qrAuthResultViewModel("QrAuthSuccess") as T
}
