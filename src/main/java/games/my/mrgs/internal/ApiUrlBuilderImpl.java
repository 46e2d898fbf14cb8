/*
 * Builds service URLs from a scheme, a web host and a separate API host. While the host field
 * holds its default, both hosts come from the shared HostProvider. Once setHost stores a custom
 * host, the fields are used and the provider is stopped. Per-app URLs are the API base plus a path
 * whose {app_id} placeholder is replaced by the app id.
 */
package games.my.mrgs.internal;

import android.util.Log;

import games.my.mrgs.internal.api.HostProvider;
import games.my.mrgs.utils.MRGSStringUtils;

final class ApiUrlBuilderImpl implements ApiUrlBuilder {

    /**
     * The default value also serves as the marker that isDefaultHost compares against, so the two
     * literals must match.
     */
    private String host = "mrgs.my.games/";
    private String apiHost = "mrgs-api.my.games";
    private boolean useHttps = true;

    @Override
    public String baseUrl() {
        return scheme() + host();
    }

    @Override
    public String host() {
        if (!isDefaultHost()) {
            return host;
        }
        // With the default host, the provider's current host is used, and a trailing slash is
        // added so paths can be appended directly.
        String host = HostProvider.getInstance().getCurrentHost();
        return host.endsWith("/") ? host : host + "/";
    }

    @Override
    public String scheme() {
        return useHttps ? "https://" : "http://";
    }

    private String baseApiUrl() {
        return scheme() + apiHostName() + "/";
    }

    @Override
    public String deleteProfile(String appId) {
        return (baseApiUrl() + "api/{app_id}/support/deleteProfile/").replace("{app_id}", appId);
    }

    @Override
    public String cancelProfileDeletionUrl(String appId) {
        return (baseApiUrl() + "api/{app_id}/support/cancelProfileDeletion/").replace("{app_id}", appId);
    }

    @Override
    public String metricsUrl(String appId) {
        return (baseApiUrl() + "api/{app_id}/event/metrics/add/").replace("{app_id}", appId);
    }

    @Override
    public String androidPaymentUrl(String appId) {
        return (baseApiUrl() + "api/{app_id}/payments/android/add").replace("{app_id}", appId);
    }

    @Override
    public String configUrl(String appId) {
        return (baseApiUrl() + "api/{app_id}/config").replace("{app_id}", appId);
    }

    @Override
    public String tokenUrl() {
        return baseUrl() + "oauth/token/";
    }

    @Override
    public String countryUrl() {
        return baseUrl() + countryCode();
    }

    @Override
    public String publicApiUrl() {
        // Always uses https, unlike apiEndpoint, which follows scheme().
        return httpsHostUrl() + pubApiPath();
    }

    @Override
    public String apiEndpoint() {
        return baseUrl() + pubApiPath();
    }

    @Override
    public String apiUrl(String appId, String method) {
        if (method == null) {
            method = "";
        }
        // A null method becomes empty, and runs of slashes in the path collapse: method
        // "/events//add" gives "api/{app_id}/events/add". The app id is substituted afterwards, so
        // any slashes inside it are kept.
        String urlPath = ("api/{app_id}/" + method).replaceAll("/+", "/");
        return (baseApiUrl() + urlPath).replace("{app_id}", appId);
    }

    public String apiHostName() {
        String apiHost;
        if (isDefaultHost()) {
            apiHost = HostProvider.getInstance().getApiHost();
        } else {
            apiHost = this.apiHost;
        }
        // Drops one trailing slash so that baseApiUrl adds exactly one.
        return apiHost.endsWith("/") ? apiHost.substring(0, apiHost.length() - 1) : apiHost;
    }

    public String countryCode() {
        return "country2";
    }

    public String pubApiPath() {
        return "pub/api.php";
    }

    public String httpsHostUrl() {
        return "https://" + host();
    }

    public boolean isDefaultHost() {
        return "mrgs.my.games/".equals(host);
    }

    public void setHost(String host) {
        Log.d("MRGService", "#setHost: " + host);
        // Compares with the effective host, so passing the host the provider currently serves is
        // also skipped.
        if (host().equals(host)) {
            Log.d("MRGService", "setting host was skipped, cause: there's no changes");
            return;
        }

        // Empty input restores both defaults and restarts the provider.
        if (MRGSStringUtils.isEmpty(host)) {
            Log.d("MRGService", "reset to default host");
            this.host = "mrgs.my.games/";
            this.apiHost = "mrgs-api.my.games";
            HostProvider.getInstance().start();

        } else {
            final StringBuilder hostBuilder = new StringBuilder(host);
            if (host.startsWith("https://")) {
                hostBuilder.delete(0, 8);
            } else if (host.startsWith("http://")) {
                hostBuilder.delete(0, 7);
            }

            this.host = hostBuilder.toString();
            if (!this.host.endsWith("/")) {
                this.host += "/";
            }
            Log.d("MRGService", "custom host was setup " + this.host);

            // The API host gets "-api" inserted before the first dot when there are at least two
            // dots, so "games.example.com" gives "games-api.example.com". With one dot or none,
            // the host is used unchanged. The builder lacks the slash appended to this.host unless
            // the input had one, and apiHostName strips that slash.
            int pos = this.host.indexOf('.');
            int lastPos = this.host.lastIndexOf('.');
            if (pos != -1 && pos != lastPos) {
                this.apiHost = hostBuilder.insert(pos, "-api").toString();
            } else {
                this.apiHost = hostBuilder.toString();
            }
            Log.d("MRGService", "custom host was setup " + this.apiHost);

            // If the stripped value equals the default, the provider keeps running.
            if (!isDefaultHost()) {
                Log.d("MRGService", "Disable host provider, cause: used custom host.");
                HostProvider.getInstance().stop();
            }
        }

    }
}
