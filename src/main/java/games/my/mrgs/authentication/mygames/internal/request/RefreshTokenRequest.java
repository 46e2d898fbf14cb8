/*
 * Refreshes a mygames login on a background thread. The constructor builds the full request URL
 * once. getToken then calls executeRequest, which POSTs to that URL and reduces every outcome to a
 * pair holding either the response body or an error. A body is then turned into Credentials
 * carrying an AuthToken and, when present, the user. Exactly one side of that pair is non-null, so
 * each getToken call ends in exactly one onSuccess or onError.
 */
package games.my.mrgs.authentication.mygames.internal.request;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.authentication.MRGSCredentials;
import games.my.mrgs.authentication.MRGSLoginCallback;
import games.my.mrgs.authentication.MRGSUser;
import games.my.mrgs.authentication.internal.AuthErrors;
import games.my.mrgs.authentication.internal.AuthToken;
import games.my.mrgs.authentication.internal.Credentials;
import games.my.mrgs.internal.MRGSRestClient;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.api.HostProvider;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSPair;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.optional.Optional;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import threading.ThreadUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RefreshTokenRequest {

    /**
     * Placeholders are filled in the order: base URL, mrgs id, refresh token, test-env part, host
     * part. The base URL is joined directly before pub/, so any separator must come from it. With
     * isTestEnv true and sdkVersion V, the tail reads &refresh_token=T&dev_env=1&host=V.
     */
    private static final String BASE_PATH =
            "%spub/mygamesauth.php?mrgs_id=%s&refresh_token=%s%s%s";

    private static final String J_USER = "user";

    private final String path;

    public RefreshTokenRequest(@NonNull String mrgsId,
                               @NonNull String refreshToken,
                               @NonNull String sdkVersion,
                               boolean isTestEnv) {

        // The cast requires the running service to be MRGServiceImpl; any other implementation
        // throws ClassCastException here.
        MRGServiceImpl mrgServiceImpl = (MRGServiceImpl) MRGService.getInstance();

        String sdkVersionPart = "&host=" + sdkVersion;
        // Empty when not testing, so that placeholder adds nothing to the URL.
        String testEnvPart = isTestEnv ? "&dev_env=1" : "";

        path = String.format(BASE_PATH, mrgServiceImpl.getApiConfig().getBaseUrl(), mrgsId, refreshToken, testEnvPart, sdkVersionPart);
    }

    /**
     * A new client is built for every call, so no response state carries over between requests.
     */
    private MRGSRestClient createRequest() {
        SSLSocketFactory sslFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HostProvider hostProvider = HostProvider.getInstance();
        MRGSRestClient client = new MRGSRestClient(path, sslFactory, hostProvider);
        client.setConnectTimeout(30_000);
        client.setReadTimeout(30_000);
        return client;
    }

    /**
     * Runs synchronously on the calling thread. It returns (body, null) only for HTTP 200 with a
     * non-empty body that does not parse as an error object; every other case returns (null,
     * error).
     */
    private MRGSPair<String, MRGSError> executeRequest() {
        MRGSDevice mrgsDevice = MRGSDevice.getInstance();
        // A reachability of zero or below skips the network entirely and reports no internet
        // connection.
        if (mrgsDevice.getReachability() > 0) {
            try {
                MRGSRestClient client = createRequest();
                client.execute(MRGSRestClient.RequestMethod.POST);

                if (client.getResponseCode() == 200) {
                    String data = client.getResponseBody();
                    if (!MRGSStringUtils.isEmpty(data)) {
                        // A 200 response can still carry an {"error": ...} object, which is
                        // reported as an API error.
                        Optional<MRGSError> error = tryParseAsError(data);
                        if (error.isPresent()) {
                            return new MRGSPair<>(null, error.get());
                        } else {
                            return new MRGSPair<>(data, null);
                        }
                    } else {
                        return new MRGSPair<>(null, AuthErrors.apiError("Data is empty"));
                    }
                } else {
                    if (client.isTimedOut()) {
                        return new MRGSPair<>(null, AuthErrors.timeoutError());
                    } else {
                        return new MRGSPair<>(null, new MRGSError(client.getResponseCode(), "HTTP Response error"));
                    }
                }
            } catch (Throwable th) {
                // Catching Throwable turns any failure, including runtime exceptions, into an
                // error result; the message may be null.
                return new MRGSPair<>(null, AuthErrors.apiError(th.getMessage()));
            }
        }

        return new MRGSPair<>(null, AuthErrors.noInternetConnection());
    }

    /**
     * Yields empty when the body is not a JSON object or has no error key. Such a body passes here
     * and is judged later by getToken.
     */
    private Optional<MRGSError> tryParseAsError(String data) {
        MRGSMap errorMap = MRGSJson.mapWithString(data);

        if (errorMap != null && errorMap.containsKey("error")) {
            String errorMsg = (String) errorMap.get("error");
            return Optional.of(AuthErrors.apiError(errorMsg));
        }

        return Optional.empty();
    }

    private void updateUser(@NonNull MRGSCredentials credentials,
                            @NonNull MRGSMap respMap) {

        // A missing user key defaults to an empty map, so the user is simply left unset instead of
        // failing the refresh.
        MRGSMap uMap = (MRGSMap) respMap.get(J_USER, new MRGSMap());
        if (uMap != null && !uMap.isEmpty()) {
            MRGSUser user = ParseUtils.parseUser(uMap);
            ((Credentials) credentials).setUser(user);
        }
    }

    public void getToken(MRGSLoginCallback callback) {
        ThreadUtils.runInBackground(() -> {
            MRGSPair<String, MRGSError> respOrError = executeRequest();
            if (!MRGSStringUtils.isEmpty(respOrError.first)) {
                MRGSMap data = MRGSJson.mapWithString(respOrError.first);
                // An unparseable body becomes an empty map, which fails the token check below and
                // reports "Can not obtain token".
                if (data == null) {
                    data = new MRGSMap();
                }

                String accessToken = (String) data.get("access_token", "");
                String refreshToken = (String) data.get("refresh_token", "");
                int expiresIn = (Integer) data.get("expires_in", 0);

                // All three fields are required. For example, a response with expires_in 0 is
                // reported as an error even if both tokens are present.
                boolean tokenNeeded = MRGSStringUtils.isNotEmpty(accessToken) && MRGSStringUtils.isNotEmpty(refreshToken) && (expiresIn > 0);
                if (tokenNeeded) {
                    // The refresh token is stored as the token secret. Expiry is getCurrentTime()
                    // plus expires_in, so the server's unit must match that clock's unit.
                    AuthToken authToken = AuthToken.builder("mygames")
                            .withAccessToken(accessToken)
                            .withTokenSecret(refreshToken)
                            .withExpirationDate(CryptoUtils.getCurrentTime() + expiresIn)
                            .build();
                    Credentials credentials = new Credentials("mygames");
                    credentials.setAccessToken(authToken);

                    // The user is attached before onSuccess, so the callback sees complete
                    // credentials.
                    updateUser(credentials, data);

                    callback.onSuccess(credentials);
                } else {
                    callback.onError(AuthErrors.apiError("Can not obtain token"));
                }
            }
            if (respOrError.second != null) {
                callback.onError(respOrError.second);
            }
        });
    }
}
