package games.my.mrgs.internal.api;

/**
 * Adds the application's credentials to a request.
 */
public final class RequestBuilder {

    private RequestBuilder() {
    }

    public static Request2 withAuth(String appId, Request2 request) {
        return request.newBuilder().header("mrgs-app-id", appId).build();
    }
}
