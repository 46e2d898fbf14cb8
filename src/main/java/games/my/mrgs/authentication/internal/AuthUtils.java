/*
 * Helpers for the authentication module: locating MyGames and Google sign-in settings, judging
 * access-token expiry, and flattening users and tokens into Bundles. Each find method prefers a
 * params object supplied in the extras map and only otherwise parses the matching JSON section of
 * the services config, which must carry "enable": true to count. Expiry checks compare a token's
 * expiration date with CryptoUtils.currentTimeSeconds(), treating a non-positive date as no
 * expiry.
 */
package games.my.mrgs.authentication.internal;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.authentication.MRGSAccessToken;
import games.my.mrgs.authentication.MRGSMyGamesAuthParams;
import games.my.mrgs.authentication.MRGSUser;
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignInParams;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import params.ExtraParam;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AuthUtils {

	/**
	 * Five minutes expressed in seconds (300), the lead time within which isAlmostExpired reports
	 * a token.
	 */
	private static final long MIN_EXPIRED_TIME = TimeUnit.MINUTES.toSeconds(5);

	private static final String J_MY_GAMES = "MyGames";
	private static final String J_MY_GAMES_CLIENT_ID = "clientId";
	private static final String J_MY_GAMES_HOST = "host";
	private static final String J_MY_GAMES_USE_DEV_ENVIRONMENT = "devEnvironmentEnabled";
	private static final String J_GOOGLE_GAMES = "GoogleGames";
	private static final String J_GOOGLE_GAMES_REQUEST_TOKEN = "RequestToken";
	private static final String J_GOOGLE_GAMES_CLIENT_ID = "clientId";
	private static final String J_GOOGLE_GAMES_LIBRARY_VERSION = "libraryVersion";
	private static final String J_GOOGLE_GAMES_ONLY_SING_IN = "onlySignIn";

	private static final String J_ENABLE = "enable";

	private AuthUtils() {
	}

	/**
	 * Search {@link MRGSMyGamesAuthParams} in extras and in a json object.
	 *
	 * @param params extras
	 * @param services services part of a json object
	 * @return found {@link MRGSMyGamesAuthParams}
	 */
	@Nullable
	static MRGSMyGamesAuthParams findMyGamesParams(@NonNull final Map<Class<? extends ExtraParam>, ExtraParam> params, @NonNull final Map<String, JSONObject> services) {
		// Extras win over config: if the key is present its value is returned even when it is
		// null, and the JSON section is then not consulted.
		if (params.containsKey(MRGSMyGamesAuthParams.class)) {
			return (MRGSMyGamesAuthParams) params.get(MRGSMyGamesAuthParams.class);
		}
		return parseMyGamesAuth(services.get(J_MY_GAMES));
	}

	/**
	 * Search {@link MRGSGoogleSignInParams} in extras, else in the "GoogleGames" config section.
	 */
	@Nullable
	public static MRGSGoogleSignInParams findGoogleSignInParams(@NonNull final Map<Class<? extends ExtraParam>, ExtraParam> params, @NonNull final Map<String, JSONObject> services) {
		if (params.containsKey(MRGSGoogleSignInParams.class)) {
			return (MRGSGoogleSignInParams) params.get(MRGSGoogleSignInParams.class);
		}
		return parseGoogleGames(services.get(J_GOOGLE_GAMES));
	}

	/**
	 * The section counts only with enable set to true and a clientId. RequestToken (default true)
	 * asks for an id token rather than a server auth code; onlySignIn signs in without Play Games.
	 */
	@VisibleForTesting
	@Nullable
	static MRGSGoogleSignInParams parseGoogleGames(@Nullable final JSONObject json) {
		// optString yields an empty string for a missing key, so an absent clientId fails the
		// isEmpty test and the whole section is ignored.
		if (json == null || !json.optBoolean(J_ENABLE, false) || json.optString(J_GOOGLE_GAMES_CLIENT_ID).isEmpty()) {
			return null;
		}
		final MRGSGoogleSignInParams params = MRGSGoogleSignInParams.init(json.optString(J_GOOGLE_GAMES_CLIENT_ID));
		params.setLoginType(json.optBoolean(J_GOOGLE_GAMES_REQUEST_TOKEN, true)
				? MRGSGoogleSignInParams.LoginType.TOKEN : MRGSGoogleSignInParams.LoginType.SERVER_AUTH_CODE);
		params.setSignInOptions(json.optBoolean(J_GOOGLE_GAMES_ONLY_SING_IN, false)
				? MRGSGoogleSignInParams.SignInOptions.SIGN_IN : MRGSGoogleSignInParams.SignInOptions.GAMES_SIGN_IN);
		return params;
	}

	/**
	 * A non-positive expiration date means the token carries no expiry and is never reported
	 * expired; otherwise it is expired once the current time reaches that date.
	 */
	public static boolean isExpired(@NonNull final MRGSAccessToken token) {
		final long expirationDate = token.getExpirationDate();
		return expirationDate > 0 && expirationDate <= CryptoUtils.currentTimeSeconds();
	}

	/**
	 * True when the remaining lifetime is 300 seconds or less, which includes tokens already past
	 * their date (negative remainder). Example: expiration 10,000 and now 9,750 leave 250, so
	 * true; now 9,600 leaves 400, so false.
	 */
	public static boolean isAlmostExpired(@NonNull final MRGSAccessToken token) {
		final long expirationDate = token.getExpirationDate();
		return expirationDate > 0 && expirationDate - CryptoUtils.currentTimeSeconds() <= MIN_EXPIRED_TIME;
	}

	@VisibleForTesting
	@Nullable
	static MRGSMyGamesAuthParams parseMyGamesAuth(@Nullable final JSONObject json) {
		// Unlike parseGoogleGames, no clientId check is made here: a missing clientId or host
		// becomes an empty string through optString, and the dev environment defaults to false.
		if (json != null && json.optBoolean(J_ENABLE, false)) {

			final MRGSMyGamesAuthParams params = MRGSMyGamesAuthParams.init(json.optString(J_MY_GAMES_CLIENT_ID));
			params.setHost(json.optString(J_MY_GAMES_HOST));
			params.setDevEnvironment(json.optBoolean(J_MY_GAMES_USE_DEV_ENVIRONMENT, false));

			return params;
		}
		return null;
	}

	@NonNull
	public static Bundle toBundle(@NonNull final String social, @NonNull final MRGSUser user) {
		final Bundle bundle = new Bundle();
		bundle.putString("social", social);
		bundle.putString("userId", user.getUserId());
		bundle.putString("name", user.getFullName());
		bundle.putString("nick", user.getNickName());
		bundle.putString("birthDate", user.getBirthDate());
		bundle.putString("gender", user.getGender());
		bundle.putString("avatarUrl", user.getAvatarUrl());
		return bundle;
	}

	@NonNull
	public static Bundle toBundle(final MRGSAccessToken token) {
		final Bundle bundle = new Bundle();
		if (token != null) {
			bundle.putString("accessToken", token.getAccessToken());
			bundle.putString("tokenSecret", token.getTokenSecret());
			bundle.putLong("expirationDate", token.getExpirationDate());
		}
		return bundle;
	}
}
