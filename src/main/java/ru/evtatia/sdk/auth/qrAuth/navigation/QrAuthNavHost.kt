/*
 * Hosts the QR sign-in flow as a nav graph that starts at the info route for the given process.
 * Its failure route carries an optional Failure, encoded as JSON by a custom nav type.
 */
package ru.evtatia.sdk.auth.qrAuth.navigation

import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import kotlin.reflect.typeOf
import kotlinx.serialization.json.Json
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.qrAuth.di.QrAuthDependencies
import ru.evtatia.sdk.auth.utils.AuthUtils

/** A failure carried by the failure route, as JSON. */
private object FailureNavType : NavType<Failure?>(isNullableAllowed = true) {
    /**
     * A null failure is stored as a null string, which get reads back as null.
     */
    override fun put(bundle: Bundle, key: String, value: Failure?) = bundle.putString(key, value?.let { Json.encodeToString(Failure.serializer(), it) })
    override fun get(bundle: Bundle, key: String): Failure? = bundle.getString(key)?.let(::parseValue)
    /**
     * The text null stands for no failure, matching what serializeAsValue writes for it.
     */
    override fun parseValue(value: String): Failure? = if (value == "null") null else Json.decodeFromString(Failure.serializer(), value)
    /**
     * The JSON is URI-encoded because it becomes part of the route string.
     */
    override fun serializeAsValue(value: Failure?): String = Uri.encode(value?.let { Json.encodeToString(Failure.serializer(), it) } ?: "null")
}

/** The QR sign-in: what the scanned code asks for, then its success or its failure. */
@Composable
internal fun QrAuthNavHost(config: Config, utils: AuthUtils, diComponent: QrAuthDependencies, processId: String) {
    val navController = rememberNavController()
    val info = remember(navController) { AuthInfoRouteContent(config, utils, navController, diComponent) }
    // Entries are remembered on their inputs, so each is built once per dependencies object and
    // config, not on every recomposition.
    val failure = remember(diComponent) { QrAuthFailureNavEntry(diComponent) }
    val success = remember(config, diComponent) { QrAuthSuccessNavEntry(config, diComponent) }
    NavHost(navController, startDestination = QrAuthRoute.AuthInfo(processId)) {
        composable<QrAuthRoute.AuthInfo> { info.composeContent(this, it) }
        // The typeMap is required: without it, navigation has no way to put the route's Failure?
        // value into arguments.
        composable<QrAuthRoute.AuthFailure>(typeMap = mapOf(typeOf<Failure?>() to FailureNavType)) { failure.invoke(this, it, currentComposer, 0) }
        composable<QrAuthRoute.AuthSuccess> { success.invoke(this, it, currentComposer, 0) }
    }
}
