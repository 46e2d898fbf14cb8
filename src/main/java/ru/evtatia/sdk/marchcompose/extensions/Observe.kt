package ru.evtatia.sdk.marchcompose.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/** Collects the flow while in composition, each value once, with the latest [action]. */
@Composable
fun <T> Flow<T>.observe(action: suspend (T) -> Unit) {
    val current = rememberUpdatedState(action)
    LaunchedEffect(this) { collect { current.value(it) } }
}

@Composable
@JvmName("observeFlow")
fun <T> observe(flow: Flow<T>, action: suspend (T) -> Unit) = flow.observe(action)

/** Receives from the channel while in composition; each element is consumed once. */
@Composable
fun <T> ReceiveChannel<T>.observe(action: suspend (T) -> Unit) =
    remember(this) { receiveAsFlow() }.observe(action)

@Composable
@JvmName("observeChannel")
fun <T> observe(channel: ReceiveChannel<T>, action: suspend (T) -> Unit) = channel.observe(action)

/** The live data as Compose state, mapped by [onNext]; [initial] until the first value. */
@Composable
fun <S, R> LiveData<S>.observeAsState(initial: R, onNext: (S) -> R): State<R> {
    val state = remember(this) { mutableStateOf(initial) }
    val map = rememberUpdatedState(onNext)
    DisposableEffect(this) {
        val observer = Observer<S> { state.value = map.value(it) }
        observeForever(observer)
        onDispose { removeObserver(observer) }
    }
    return state
}

@Composable
@JvmName("observeDataAsState")
fun <S, R> observeAsState(data: LiveData<S>, initial: R, onNext: (S) -> R): State<R> =
    data.observeAsState(initial, onNext)
