package utils;

import games.my.mrgs.internal.api.HttpResponse;

public final class ResponseUtils {

    private ResponseUtils() {
    }

    /**
     * Milliseconds from sending the request to the end of the response.
     */
    public static float getResponseTime(HttpResponse response) {
        return (float) (response.getResponseEndMillis() - response.getRequestStartMillis());
    }
}
