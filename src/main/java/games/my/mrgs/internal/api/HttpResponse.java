/*
 * Read-only holder for the result of one HTTP exchange: the request that produced it, the status
 * code, message, key/value headers, a string body and four timestamps. HttpResponseBuilder gathers
 * these values and checks the required ones in build(). newBuilder() turns an existing response
 * back into a builder, so a changed copy can be made without touching the original.
 */
package games.my.mrgs.internal.api;

import games.my.mrgs.utils.MRGSPair;

import java.util.ArrayList;
import java.util.List;

public class HttpResponse {

    final Request request;

    final int code;

    final String message;

    final List<MRGSPair> headers;

    final String body;

    final long requestStartMillis;
    final long requestEndMillis;
    final long responseStartMillis;
    final long responseEndMillis;

    HttpResponse(HttpResponseBuilder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.message = builder.message;
        // The response keeps the builder's own header list rather than a copy.
        this.headers = builder.headers;
        this.body = builder.body;

        this.requestStartMillis = builder.requestStartMillis;
        this.requestEndMillis = builder.requestEndMillis;
        this.responseStartMillis = builder.responseStartMillis;
        this.responseEndMillis = builder.responseEndMillis;
    }

    public Request getRequest() {
        return request;
    }

    public int getCode() {
        return code;
    }

    /**
     * Only 2xx counts as success: 204 gives true, while 199 and 300 give false.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored list itself, so callers see the response's headers and can change them.
     */
    public List<MRGSPair> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public long getRequestStartMillis() {
        return requestStartMillis;
    }

    public long getResponseStartMillis() {
        return responseStartMillis;
    }

    public long getResponseEndMillis() {
        return responseEndMillis;
    }

    public HttpResponseBuilder newBuilder() {
        return new HttpResponseBuilder(this);
    }

    public static class HttpResponseBuilder {

        Request request;
        /**
         * The -1 defaults mark values that are not yet set; build() refuses a code below 0, but
         * the timestamps may stay at -1.
         */
        int code = -1;
        String message;
        List<MRGSPair> headers;
        String body;

        long requestStartMillis = -1L;
        long requestEndMillis = -1L;
        long responseStartMillis = -1L;
        long responseEndMillis = -1L;

        public HttpResponseBuilder() {
            this.headers = new ArrayList<>();
        }

        HttpResponseBuilder(HttpResponse response) {
            this.request = response.request;
            this.code = response.code;
            this.message = response.message;
            // Headers are copied into a new list, so headers added to this builder leave the
            // source response unchanged; the request and body are shared as they are.
            this.headers = new ArrayList<>(response.getHeaders());
            this.body = response.body;

            this.requestStartMillis = response.requestStartMillis;
            this.requestEndMillis = response.requestEndMillis;
            this.responseStartMillis = response.responseStartMillis;
            this.responseEndMillis = response.responseEndMillis;
        }


        public HttpResponseBuilder request(Request request) {
            this.request = request;
            return this;
        }

        public HttpResponseBuilder code(int code) {
            this.code = code;
            return this;
        }

        public HttpResponseBuilder message(String message) {
            this.message = message;
            return this;
        }

        /**
         * Appends rather than replaces, so the same key can appear more than once.
         */
        public HttpResponseBuilder addHeader(String key, String value) {
            headers.add(new MRGSPair(key, value));
            return this;
        }

        public HttpResponseBuilder body(String body) {
            this.body = body;
            return this;
        }

        public HttpResponseBuilder requestStartMillis(long requestStartMillis) {
            this.requestStartMillis = requestStartMillis;
            return this;
        }

        public HttpResponseBuilder requestEndMillis(long requestEndMillis) {
            this.requestEndMillis = requestEndMillis;
            return this;
        }

        public HttpResponseBuilder responseEndMillis(long responseEndMillis) {
            this.responseEndMillis = responseEndMillis;
            return this;
        }

        public HttpResponseBuilder responseStartMillis(long responseStartMillis) {
            this.responseStartMillis = responseStartMillis;
            return this;
        }

        /**
         * Only request, code and message are checked: code 0 passes while the default -1 fails,
         * and headers, body and timestamps are accepted as they are.
         */
        public HttpResponse build() {
            if (request == null) throw new IllegalStateException("request == null");
            if (code < 0) throw new IllegalStateException("code < 0: " + code);
            if (message == null) throw new IllegalStateException("message == null");
            return new HttpResponse(this);
        }
    }
}
