/*
 * Builds the navigation destination for the QR authentication failure screen. On each composition
 * it checks its parameters, decodes the failure route from the back stack entry once and remembers
 * it, and gets a MarchViewModel from the current ViewModelStore under a fixed key. It then passes
 * the view model and route to QrAuthFailureScreen. Both group pairs must open and close in the
 * same order on every composition so the remembered slot lines up.
 */
package ru.evtatia.sdk.auth.qrAuth.navigation;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavBackStackEntryKt;

import checks.Checks;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Reflection;

import ru.evtatia.sdk.auth.qrAuth.di.QrAuthDependencies;
import ru.evtatia.sdk.auth.qrAuth.failure.impl.QrAuthFailureViewModelFactory;
import ru.evtatia.sdk.auth.qrAuth.failure.presentation.QrAuthFailureScreenKt;
import ru.evtatia.sdk.march.MarchViewModel;

public final class QrAuthFailureNavEntry implements Function4 {
    public final QrAuthDependencies diComponent;

    public QrAuthFailureNavEntry(QrAuthDependencies qrAuthDependencies) {
        this.diComponent = qrAuthDependencies;
    }

    @Override
    public final Object invoke(Object o, Object o1, Object o2, Object o3) {
        AnimatedContentScope composable = (AnimatedContentScope) o;
        NavBackStackEntry backStackEntry = (NavBackStackEntry) o1;
        Composer composer = (Composer) o2;
        // checkParams receives the scope and the entry with their names and returns the int flags
        // that feed the trace call below.
        int intValue = NavEntryParams.checkParams((Number) o3, composable, "$this$composable", backStackEntry, "backStackEntry");
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1849620704, intValue, -1, "ru.evtatia.sdk.auth.qrAuth.navigation.QrAuthNavHost.<anonymous>.<anonymous>.<anonymous> (QrAuthNavHost.kt:77)");
        }
        // The route is decoded once and kept across recompositions
        composer.startReplaceGroup(447101753);
        // An empty slot means this is the first composition of the group; after that, the stored
        // route is reused even if backStackEntry changes.
        Object rememberedValue = composer.rememberedValue();
        if (rememberedValue == Composer.Companion.getEmpty()) {
            rememberedValue = NavEntryParams.failureRoute(backStackEntry);
            composer.updateRememberedValue(rememberedValue);
        }
        QrAuthRoute.AuthFailure qrAuthRoute$AuthFailure = (QrAuthRoute.AuthFailure) rememberedValue;
        // Closes the group opened above; leaving it open would shift every later slot.
        composer.endReplaceGroup();
        composer.startReplaceGroup(1313786874);
        ViewModelStoreOwner current = LocalViewModelStoreOwner.INSTANCE.getCurrent(composer, LocalViewModelStoreOwner.$stable);
        // Without a LocalViewModelStoreOwner there is no store to keep the view model in, so
        // composition fails with this exception.
        if (current == null) {
            throw new IllegalStateException("CompositionLocal LocalViewModelStoreOwner not present");
        }
        ViewModelStore viewModelStore = current.getViewModelStore();
        QrAuthFailureViewModelFactory qrAuthFailureViewModelFactory = Checks.checkNotNull(new QrAuthFailureViewModelFactory());
        // ViewModelProvider returns the instance already stored under "QrAuthFailure" if one
        // exists and only otherwise creates one through the factory, so recompositions share one
        // view model while the store lives.
        MarchViewModel obj = new ViewModelProvider(viewModelStore, qrAuthFailureViewModelFactory, CreationExtras.Empty.INSTANCE).get("QrAuthFailure", MarchViewModel.class);
        composer.endReplaceGroup();
        // The route comes from the remembered slot, not from a fresh decode, so the screen sees
        // the same route object on each recomposition.
        QrAuthFailureScreenKt.QrAuthFailureScreen(obj, qrAuthRoute$AuthFailure, composer, 48);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
