/*
 * Sends a request down the chain and resends it after growing pauses while the response is missing
 * or its status calls for another try. Before the first call the request gets a User-Agent and a
 * unique id. Each retry carries a fresh id, the previous id and the reason the last try failed.
 */
package games.my.mrgs.internal.api;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.utils.MRGSPair;

import java.util.concurrent.TimeUnit;

public class RetryInterceptor implements Interceptor {

    private static final long retryDelayMillis = TimeUnit.SECONDS.toMillis(3);

    private boolean shouldRetry(int attempt, Request request, HttpResponse response) {
        // A null response always retries; 200, 400 and 404 stop at once; any other code, including
        // 201 or 500, goes to the handler.
        if (response == null) { return true; }

        int code = response.getCode();
        if (code == 200 ||code == 400 ||code == 404) { return false; }

        return invokeRetryHandler(attempt, request, response);
    }

    private boolean invokeRetryHandler(int attempt, Request request, HttpResponse response) {
        HttpRequestRetry.Configuration cfg = request.retryConfiguration;
        if (cfg == null) { return true; }

        // The handler gets a count that starts at 1, so the first check after the initial call
        // sees 1.
        RetryAttempt retryAttempt = new RetryAttempt(attempt + 1);
        boolean answer = (Boolean) cfg.shouldRetry.invoke(retryAttempt, request, response);
        return answer;
    }

    private Request buildRetryRequest(Request previousRequest, HttpResponse response) {
        MRGSPair lastRequestUniqueId = null;
        for (MRGSPair header : previousRequest.getHeaders()) {
            if (header.first.equals("mrgs-request-unique-id")) {
                lastRequestUniqueId = header;
                break;
            }
        }

        // The old id is removed from the previous request's header list before copying, and its
        // value is sent back under the previous-request header.
        if (lastRequestUniqueId != null) previousRequest.headers.remove(lastRequestUniqueId);

        // For code 503 with message "Unavailable" the reason is "code: 503 message: Unavailable";
        // a null response gives an empty reason.
        String reason = response != null ? "code: " + response.getCode() + " message: " + response.getMessage() : "";
        return previousRequest.newBuilder()
                .header("mrgs-request-unique-id", CryptoUtils.uniqueId())
                .header("mrgs-previous-request-identifier", lastRequestUniqueId != null ? (String) lastRequestUniqueId.second : "")
                .header("mrgs-previous-request-fail-reason", reason)
                .build();
    }

    private Request withRequestId(Request request) {
        return request.newBuilder()
                .header("mrgs-request-unique-id", CryptoUtils.uniqueId())
                .build();
    }

    private Request withUserAgent(Request request) {
        return request.newBuilder()
                .header("User-Agent", "MRGSHTTPRequest")
                .build();
    }

    @Override
    public HttpResponse intercept(InterceptorChain chain) {
        Request initialRequest = chain.request();
        initialRequest = withUserAgent(initialRequest);
        initialRequest = withRequestId(initialRequest);

        int maxAttempt = 3;
        Request request = initialRequest;
        HttpResponse response = chain.proceed(request);
        // At most three retries follow the first call; the check reads the retry configuration
        // from chain.request(), the request as it came in.
        for (int attempt = 0; attempt < maxAttempt && shouldRetry(attempt, chain.request(), response); attempt++) {
            // Pauses grow linearly: 3000 ms before the first retry, 6000 before the second and
            // 9000 before the third.
            try {
                // An interrupt cuts the wait short and stops further retries.
                Thread.sleep(retryDelayMillis * (attempt + 1));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }

            request = buildRetryRequest(request, response);
            response = chain.proceed(request);
        }

        return response;
    }
}
