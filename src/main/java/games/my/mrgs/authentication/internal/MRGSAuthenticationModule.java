/*
 * Lifecycle module that wires MyGames authentication into the service. init resolves MyGames
 * params from extras or config and, when found, builds a MyGamesImpl and installs it as the base
 * of the MyGamesWrapper singleton; the stored params then decide whether integration results reach
 * diagnostics and whether outgoing requests carry the MyGames client id. App-start and
 * config-update events are forwarded to the same wrapper.
 */
package games.my.mrgs.authentication.internal;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.authentication.MRGSMyGamesAuthParams;
import games.my.mrgs.authentication.mygames.MRGSMyGames;
import games.my.mrgs.authentication.mygames.internal.MyGamesImpl;
import games.my.mrgs.authentication.mygames.internal.MyGamesWrapper;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.EncodedStrings;

import java.util.Map;

import org.json.JSONObject;

import config.ConfigUpdate;
import config.SdkContext;

import reporting.ErrorReporter;

import v7.IntegrationListener;
import v7.IntegrationResult;
import v7.InterceptRequest;

final class MRGSAuthenticationModule extends MRGSLifecycleModule implements SdkContext.ConfigUpdateListener, IntegrationListener {

	private static final String KEY_MY_GAMES_CLIENT_ID = "mygames_client_id";

	@Nullable
	private MRGSMyGamesAuthParams myGamesAuthParams;

	private void initMyGames(@NonNull final MRGServiceParams params, @Nullable MRGSMyGamesAuthParams myGamesAuthParams) {
		// Diagnostics get the stored params before the null check, so when no params are found
		// they receive whatever was stored earlier (null on first init); once new params are
		// stored they are set again.
		ErrorReporter.get(AuthDiagnostic.class).setParams(this.myGamesAuthParams);

		if (myGamesAuthParams == null) {
			return;
		}
		this.myGamesAuthParams = myGamesAuthParams;
		ErrorReporter.get(AuthDiagnostic.class).setParams(this.myGamesAuthParams);

		final String decodedValue = EncodedStrings.decode(EncodedStrings.encodedAuthValue);
		final MyGamesWrapper myGames = (MyGamesWrapper) MRGSMyGames.getInstance();
		// The implementation is built from the app id, a decoded constant and the params, then
		// takes the wrapper's hide-brand flag before being installed with setBase.
		final MyGamesImpl myGamesImpl = new MyGamesImpl(params.getAppId(), decodedValue, myGamesAuthParams);

		myGamesImpl.setHideBrandOccurrences(myGames.shouldHideBrandOccurrences());

		myGames.setBase(myGamesImpl);
	}

	public String getBuild() {
		return String.valueOf(11422);
	}

	@Override
	public String getName() {
		return MRGSModules.AUTHENTICATION.moduleName;
	}

	public String getVersion() {
		return "6.27.0";
	}

	@Override
	public String getVersionString() {
		// Joins version and build with a colon, here "6.27.0:11422".
		return getVersion() + ':' + getBuild();
	}

	@Override
	public boolean init(@NonNull final MRGService service, @NonNull final MRGServiceParams params,
						@NonNull final Map parameters, @NonNull final Map configs) {
		ErrorReporter.get(AuthDiagnostic.class);
		initMyGames(params, AuthUtils.findMyGamesParams(parameters, configs));
		return true;
	}

	@Override
	public void onAppStart(@NonNull Activity activity) {
		super.onAppStart(activity);

		((MyGamesWrapper) MRGSMyGames.getInstance()).onAppStart();
	}

	@Override
	public void onConfigUpdated(@NonNull final ConfigUpdate configUpdate) {
		((MyGamesWrapper) MRGSMyGames.getInstance()).setLocalisationEnabled(configUpdate.isLocalisationEnabled());
	}

	@Override
	public void onIntegrationResult(final @NonNull IntegrationResult integrationResult) {
		// Integration results are passed to diagnostics only when MyGames was configured.
		if (myGamesAuthParams == null) {
			return;
		}
		ErrorReporter.get(AuthDiagnostic.class).onIntegrationResult(integrationResult.getResultData());
	}

	@Override
	public void onInterceptRequest(@NonNull InterceptRequest request) {
		// Each intercepted request gets the MyGames client id under "mygames_client_id" only while
		// params are stored; otherwise no param is added.
		if (myGamesAuthParams != null) {
			request.addParam(KEY_MY_GAMES_CLIENT_ID, myGamesAuthParams.getClientId());
		}
	}
}
