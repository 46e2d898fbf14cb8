package app.auth;

import auth.AuthResult;

import supportauth.AuthCallback;
import supportauth.CancellableRequest;

import app.centrifuge.ConnectionToken;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.MRGSThreadUtil;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-use request. subscribe() registers it and hands it off, and the first success, failure or
 * dispose() ends it.
 */
public class SupportAuthRequest implements MRGSTransferManager.Listener, CancellableRequest {
	private static final String TAG = "c";

	private volatile boolean disposed = false;
	private AuthCallback callback;
	// The request's query (GET) and body (POST) parameters, as MRGSTransferManager.send reads them.
	private final MRGSMap getParams = new MRGSMap();
	private final MRGSMap postParams = new MRGSMap();

	/**
	 * Package-private; callers use create(), then the optional setters, then subscribe(). The
	 * setters add entries next to the project and user ids.
	 */
	SupportAuthRequest(String projectId, String userId) {
		getParams.addObject("action", "my_games_support_auth");
		postParams.addObject("project_id", projectId);
		postParams.addObject("user_id", userId);
	}

	public static SupportAuthRequest create(String projectId, String userId) {
		return new SupportAuthRequest(projectId, userId);
	}

	/**
	 * A null map gives a null token, which parseResponse wraps as AuthResult.of(null).
	 */
	private ConnectionToken toResponse(MRGSMap token) throws JSONException {
		if (token == null) {
			return null;
		}
		return new ConnectionToken(new JSONObject(token));
	}

	/**
	 * Never throws: any parse failure is logged and reported as AuthResult.of(null). A missing
	 * "response" key falls back to an empty map, not null.
	 */
	private AuthResult parseResponse(String response) {
		try {
			MRGSMap map = MRGSJson.mapWithString(response);
			MRGSMap authResponse = (MRGSMap) map.get("response", new MRGSMap());

			return AuthResult.of(toResponse(authResponse));
		} catch (Throwable th) {
			MRGSLog.error(TAG, th);
		}
		return AuthResult.of(null);
	}

	/**
	 * Failure path: the raw string is wrapped in an IOException and delivered on the UI thread.
	 */
	@Override public void uploadFailed(MRGSMap data, String error, MRGSMap params) {
		MRGSThreadUtil.runOnUiThread(() -> {
			// If dispose() ran first, this result is dropped, so the callback fires at most once.
			if (disposed) {
				return;
			}

			if (callback != null) {
				callback.onFailure (new IOException(error));
			}
			// Runs after the callback, so the request ends after one delivery.
			dispose();
		});
	}

	@Override public void uploadFinished(String response, MRGSMap params) {
		// Parsing runs on the calling thread; only the delivery moves to the UI thread.
		final AuthResult authResult = parseResponse(response);

		MRGSThreadUtil.runOnUiThread(() -> {
			if (disposed) {
				return;
			}

			if (callback != null) {
				callback.onLoginReceived(authResult);
			}
			dispose();
		});
	}

	/**
	 * Idempotent: later calls return early, so the call below runs only once.
	 */
	@Override public void dispose() {
		if (disposed) {
			return;
		}
		disposed = true;
		callback = null;
		((MRGServiceImpl) MRGService.getInstance()).removeListener("my_games_support_auth", this);
	}

	/**
	 * Request will wait for response, and notify the passed callback.
	 * To avoid memory leaks - always call {@link #dispose} method.
	 * @param callback - Authentication request callback
	 * @return this
	 */
	@SuppressWarnings({"WeakerAccess", "unused"})
	public CancellableRequest subscribe(AuthCallback callback) {
		// Set before the two calls below so any response they lead to finds the callback. A second
		// subscribe replaces it.
		this.callback = callback;
		((MRGServiceImpl) MRGService.getInstance()).addListener("my_games_support_auth", this);
		MRGSTransferManager.send(new MRGSMap("GET", getParams).addObject("POST", postParams));
		return this;
	}

	/**
	 * Sets the device id sent with the request
	 * @param deviceId - device id
	 */
	@SuppressWarnings("WeakerAccess")
	public void setDeviceId(String deviceId) {
		// Only non-empty values are added; the other string setters follow the same rule.
		if (MRGSStringUtils.isNotEmpty(deviceId)) {
			postParams.addObject("device_id", deviceId);
		}
	}

	/**
	 * Sets additional extra-params sent with the request
	 * @param extraParams - Additional data to mark user
	 */
	@SuppressWarnings("WeakerAccess")
	public void setExtraParams(String extraParams) {
		if (MRGSStringUtils.isNotEmpty(extraParams)) {
			postParams.addObject("extra_params", extraParams);
		}
	}

	/**
	 * Optional identifier for advertisers
	 * @param idfa - specific user adid data
	 */
	@SuppressWarnings("WeakerAccess")
	public void setIdfa(String idfa) {
		if (MRGSStringUtils.isNotEmpty(idfa)) {
			postParams.addObject("idfa", idfa);
		}
	}

	/**
	 * Parameter to enhance current user session with the actual vendor ID
	 * @param idfv - the user idfv data
	 */
	@SuppressWarnings("WeakerAccess")
	public void setIdfv(String idfv) {
		if (MRGSStringUtils.isNotEmpty(idfv)) {
			postParams.addObject("idfv", idfv);
		}
	}

	/**
	 * Sets user preferred default language
	 * @param lang - the user preferred language on a device
	 */
	@SuppressWarnings("unused")
	public void setLang(String lang) {
		if (MRGSStringUtils.isNotEmpty(lang)) {
			postParams.addObject("lang", lang);
		}
	}

	/**
	 * Sets current user locale
	 * @param locale - user preferred locale name
	 */
	public void setLocale(String locale) {
		if (MRGSStringUtils.isNotEmpty(locale)) {
			postParams.addObject("locale", locale);
		}
	}

	/**
	 * Sets authenticated network list to identify the user
	 * @param networks - authentication networks to be send
	 */
	@SuppressWarnings("WeakerAccess")
	public void setAuthenticatedNetworks(List networks) {
		// An empty list is not sent; networks must not be null.
		if (!networks.isEmpty()) {
			postParams.addObject("authenticatedNetworks", new JSONArray(networks));
		}
	}

	/**
	 * Sets theme for the support UI
	 * @param theme String theme name
	 */
	@SuppressWarnings({"WeakerAccess", "unused"})
	public void setTheme(String theme) {
		if (MRGSStringUtils.isNotEmpty(theme)) {
			postParams.addObject("theme", theme);
		}
	}
}
