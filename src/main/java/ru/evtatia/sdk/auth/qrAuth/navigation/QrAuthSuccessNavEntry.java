/*
 * Builds the navigation destination for the QR authentication success screen. Each composition
 * checks its parameters, gets a MarchViewModel from the current ViewModelStore under a fixed key,
 * and passes it with the QR settings from the stored Config to QrAuthSuccessScreen. Unlike the
 * failure entry, it reads nothing from the back stack entry.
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

import checks.Checks;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import ru.evtatia.sdk.auth.Config;
import ru.evtatia.sdk.auth.qrAuth.di.QrAuthDependencies;
import ru.evtatia.sdk.auth.qrAuth.success.impl.QrAuthSuccessViewModelFactory;
import ru.evtatia.sdk.auth.qrAuth.success.presentation.QrAuthSuccessScreenKt;
import ru.evtatia.sdk.march.MarchViewModel;

public final class QrAuthSuccessNavEntry implements Function4 {
    /**
     * Read on every composition; its QR authentication settings go straight to the screen.
     */
    public final Config config;
    public final QrAuthDependencies diComponent;

    public QrAuthSuccessNavEntry(Config config, QrAuthDependencies qrAuthDependencies) {
        this.config = config;
        this.diComponent = qrAuthDependencies;
    }

    @Override
    public final Object invoke(Object o, Object o1, Object o2, Object o3) {
        AnimatedContentScope composable = (AnimatedContentScope) o;
        NavBackStackEntry it = (NavBackStackEntry) o1;
        Composer composer = (Composer) o2;
        // The flags returned here are used only for the trace event; the back stack entry is
        // checked but not used for anything else.
        int intValue = NavEntryParams.checkParams((Number) o3, composable, "$this$composable", it, "it");
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-191054401, intValue, -1, "ru.evtatia.sdk.auth.qrAuth.navigation.QrAuthNavHost.<anonymous>.<anonymous>.<anonymous> (QrAuthNavHost.kt:87)");
        }
        composer.startReplaceGroup(1313786874);
        ViewModelStoreOwner current = LocalViewModelStoreOwner.INSTANCE.getCurrent(composer, LocalViewModelStoreOwner.$stable);
        // Throws when no ViewModelStoreOwner is provided, since the view model has nowhere to
        // live.
        if (current == null) {
            throw new IllegalStateException("CompositionLocal LocalViewModelStoreOwner not present");
        }
        ViewModelStore viewModelStore = current.getViewModelStore();
        QrAuthSuccessViewModelFactory qrAuthSuccessViewModelFactory = Checks.checkNotNull(new QrAuthSuccessViewModelFactory());
        // The key "QrAuthSuccess" differs from the failure entry's key, so the two screens keep
        // separate view models in a shared store; a repeated get with this key returns the stored
        // instance.
        MarchViewModel obj = new ViewModelProvider(viewModelStore, qrAuthSuccessViewModelFactory, CreationExtras.Empty.INSTANCE).get("QrAuthSuccess", MarchViewModel.class);
        composer.endReplaceGroup();
        // getQrAuthConfig is called on each composition, so the screen always receives whatever
        // the Config returns at that moment.
        QrAuthSuccessScreenKt.QrAuthSuccessScreen(obj, this.config.getQrAuthConfig(), composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
