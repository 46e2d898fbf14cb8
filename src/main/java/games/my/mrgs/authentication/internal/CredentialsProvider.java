/*
 * Supplies credentials for the credentials.CredentialsProvider contract: while MyGames reports a
 * logged-in user, get() returns one entry mapping "network" to "mygames" and "token" to the
 * current access token; otherwise the list is empty.
 */
package games.my.mrgs.authentication.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.authentication.MRGSAccessToken;
import games.my.mrgs.authentication.MRGSAuthentication;
import games.my.mrgs.authentication.mygames.MRGSMyGames;
import games.my.mrgs.authentication.mygames.internal.MyGamesWrapper;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class CredentialsProvider implements credentials.CredentialsProvider {

	private static final String J_NETWORK = "network";
	private static final String J_TOKEN = "token";

	private static final String NETWORK_MY_GAMES = "mygames";
	private static final String NETWORK_FB = "fb";

	private CredentialsProvider() {
	}

	private void applyCredentials(@NonNull final List<MRGSMap> credentials, @Nullable MRGSAccessToken token) {
		// A null token adds nothing, so a logged-in user without a token still yields an empty
		// list.
		if (token != null) {
			final MRGSMap entry = new MRGSMap();
			entry.put(J_NETWORK, NETWORK_MY_GAMES);
			entry.put(J_TOKEN, token.getAccessToken());
			credentials.add(entry);
		}
	}

	@NonNull
	@Override
	public List<MRGSMap> get() {
		final List<MRGSMap> credentials = new ArrayList<>(1);
		final MRGSAuthentication auth = MRGSMyGames.getInstance();
		if (auth.isLoggedIn()) {
			// Casts the MyGames singleton to MyGamesWrapper to reach getAccessToken, so that
			// instance must be of that type.
			applyCredentials(credentials, ((MyGamesWrapper) auth).getAccessToken());
		}
		return credentials;
	}
}
