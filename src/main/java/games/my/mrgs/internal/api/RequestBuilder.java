package games.my.mrgs.internal.api;

/**
 * Adds the application's credentials to a request.
 */
public final class RequestBuilder {

    private RequestBuilder() {
    }

    public static Request withAuth(String appId, Request request) {
        return request.newBuilder().header("mrgs-app-id", appId).build();
    }
}
