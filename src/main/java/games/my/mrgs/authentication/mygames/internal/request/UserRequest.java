/*
 * Fetches the mygames user profile for an access token on a background thread. The constructor
 * builds the request URL once. getUser calls executeRequest, which POSTs to it and returns either
 * the body or an error, never both. The body's user object is parsed with ParseUtils. Each getUser
 * call therefore ends in exactly one onSuccess or onError.
 */
package games.my.mrgs.authentication.mygames.internal.request;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.authentication.MRGSAuthentication;
import games.my.mrgs.authentication.internal.AuthErrors;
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
public class UserRequest {
    /**
     * Filled in the order: base URL, mrgs id, access token, test-env part, host part. Nothing is
     * inserted between the base URL and pub/.
     */
    private static final String BASE_PATH =
            "%spub/mygamesauth.php?mrgs_id=%s&access_token=%s%s%s";

    private static final String J_USER = "user";

    private final String path;

    public UserRequest(@NonNull String mrgsId,
                       @NonNull String accessToken,
                       @NonNull String sdkVersion,
                       boolean isTestEnv) {

        // Requires the service instance to be MRGServiceImpl, otherwise the cast throws.
        MRGServiceImpl mrgServiceImpl = (MRGServiceImpl) MRGService.getInstance();

        String sdkVersionPart = "&host=" + sdkVersion;
        // Adds &dev_env=1 only for the test environment; otherwise the placeholder stays empty.
        String testEnvPart = isTestEnv ? "&dev_env=1" : "";

        path = String.format(BASE_PATH, mrgServiceImpl.getApiConfig().getBaseUrl(), mrgsId, accessToken, testEnvPart, sdkVersionPart);
    }

    private MRGSRestClient createRequest() {
        SSLSocketFactory sslFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HostProvider hostProvider = HostProvider.getInstance();
        MRGSRestClient client = new MRGSRestClient(path, sslFactory, hostProvider);
        client.setConnectTimeout(30_000);
        client.setReadTimeout(30_000);

        return client;
    }

    /**
     * Blocks the calling thread. Only a 200 with a non-empty, non-error body yields (body, null);
     * every other path yields (null, error).
     */
    private MRGSPair<String, MRGSError> executeRequest() {
        MRGSDevice mrgsDevice = MRGSDevice.getInstance();
        // Without reachability no request is made and a no-internet error is returned.
        if (mrgsDevice.getReachability() > 0) {
            try {
                MRGSRestClient client = createRequest();
                client.execute(MRGSRestClient.RequestMethod.POST);

                if (client.getResponseCode() == 200) {
                    String data = client.getResponseBody();
                    if (!MRGSStringUtils.isEmpty(data)) {
                        // A successful status with an {"error": ...} body is still treated as a
                        // failure.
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
                    // A non-200 status is classed as a timeout first when the client reports one;
                    // otherwise the status code is kept in the error.
                    if (client.isTimedOut()) {
                        return new MRGSPair<>(null, AuthErrors.timeoutError());
                    } else {
                        return new MRGSPair<>(null, new MRGSError(client.getResponseCode(), "HTTP Response error"));
                    }
                }
            } catch (Throwable th) {
                return new MRGSPair<>(null, AuthErrors.apiError(th.getMessage()));
            }
        }

        return new MRGSPair<>(null, AuthErrors.noInternetConnection());
    }

    /**
     * Non-JSON bodies give empty here and so are passed on as data.
     */
    private Optional<MRGSError> tryParseAsError(String data) {
        MRGSMap errorMap = MRGSJson.mapWithString(data);

        if (errorMap != null && errorMap.containsKey("error")) {
            String errorMsg = (String) errorMap.get("error");
            return Optional.of(AuthErrors.apiError(errorMsg));
        }

        return Optional.empty();
    }

    public void getUser(MRGSAuthentication.UserCallback callback) {
        ThreadUtils.runInBackground(() -> {
            MRGSPair<String, MRGSError> respOrError = executeRequest();
            if (!MRGSStringUtils.isEmpty(respOrError.first)) {
                MRGSMap data = MRGSJson.mapWithString(respOrError.first);
                // An unparseable body falls back to an empty map, which then fails the user check
                // below.
                if (data == null) {
                    data = new MRGSMap();
                }

                MRGSMap uMap = (MRGSMap) data.get(J_USER, new MRGSMap());

                // Unlike the token refresh, a missing or empty user object is an error here,
                // because the user is the whole result.
                if (uMap == null || uMap.isEmpty()) {
                    callback.onError(AuthErrors.apiError("Can not get user info from request"));
                } else {
                    callback.onSuccess(ParseUtils.parseUser(uMap));
                }

            }
            // Reached only when executeRequest failed, since a non-empty body always comes with a
            // null error.
            if (respOrError.second != null) {
                callback.onError(respOrError.second);
            }
        });
    }
}
