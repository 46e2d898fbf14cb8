/*
 * Starts the Google sign-in back end when the SDK initialises its modules. init looks the params
 * up in the parameters and configs maps and records them, or their absence, for diagnostics. When
 * params are found, create builds the back end that their sign-in option selects, and init
 * installs it in the wrapper behind MRGSGoogleSignIn.getInstance().
 */
package games.my.mrgs.authentication.google.signin.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignIn;
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignInParams;
import games.my.mrgs.authentication.google.signin.internal.client.GoogleAuthorizationClientImpl;
import games.my.mrgs.authentication.google.signin.internal.credentials.GoogleCredentialsImpl;
import games.my.mrgs.authentication.internal.AuthUtils;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;

import java.util.Map;

import reporting.ErrorReporter;

/**
 * The Google sign-in module: finds its params (extras, or the "GoogleGames" config section) and
 * installs the back end that they pick behind MRGSGoogleSignIn.getInstance().
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
final class MRGSGoogleSignInModule extends MRGSLifecycleModule {

    @Override
    public String getName() {
        return MRGSModules.GOOGLE_SIGN_IN.moduleName;
    }

    @Override
    public String getVersionString() {
        return "6.27.0:11422";
    }

    @Override
    public boolean init(@NonNull MRGService service, @NonNull MRGServiceParams serviceParams, @NonNull Map parameters, @NonNull Map configs) {
        final MRGSGoogleSignInParams params = AuthUtils.findGoogleSignInParams(parameters, configs);
        // The diagnostic gets the params even when they are null, which happens when neither map
        // holds them. In that case the wrapper keeps the back end it already has.
        ErrorReporter.get(GoogleSignInDiagnostic.class).setGoogleSignInParams(params);
        // The cast requires getInstance() to return the GoogleSignInWrapper. init returns true
        // whether or not params were found, so missing params don't fail the module.
        if (params != null) {
            ((GoogleSignInWrapper) MRGSGoogleSignIn.getInstance()).setBase(create(MRGService.getAppContext(), params));
        }
        return true;
    }

    @NonNull
    static MRGSGoogleSignIn create(@NonNull Context context, @NonNull MRGSGoogleSignInParams params) {
        // The credentials option gets both the context and the params. The authorization-client
        // option takes neither. Any other option falls back to GoogleSignInImpl with the params.
        switch (params.getSignInOptions()) {
            case CREDENTIALS:
                return new GoogleCredentialsImpl(context, params);
            case AUTHORIZE_CLIENT:
                return new GoogleAuthorizationClientImpl();
            default:
                return new GoogleSignInImpl(params);
        }
    }
}
