/*
 * Declares how service URLs are built: scheme, host and base parts, per-app endpoints keyed by an
 * app id, token and country URLs, and a generic URL for an app id plus a method path.
 */
package games.my.mrgs.internal;

public interface ApiUrlBuilder {

    String baseUrl();

    String host();

    String scheme();

    String deleteProfile(String appId);

    String cancelProfileDeletionUrl(String appId);

    String metricsUrl(String appId);

    String androidPaymentUrl(String appId);

    String configUrl(String appId);

    String tokenUrl();

    String countryUrl();

    String publicApiUrl();

    String apiEndpoint();

    String apiUrl(String appId, String method);

}
