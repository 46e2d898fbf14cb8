/*
 * A Request is made only through RequestBuilder, which collects the url, ordered headers, body,
 * retry flag, SDK params and retry configuration. build requires a url, and the constructor copies
 * the header list, so later builder edits don't reach the built request. newBuilder works the
 * other way, copying a request into a fresh builder; this is how CommonHeadersInterceptor and
 * RequestBuilder.withAuth add headers without changing the request they were given. Callers never
 * set the method.
 */
package games.my.mrgs.internal.api;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.utils.MRGSPair;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One HTTP request of the SDK: url, method, headers, body, whether the dispatcher may send it
 * again after a failure, and the SDK params it was built from (given back with its result).
 */
public class Request {
    /**
     * params stays null unless the builder set it; RequestUtils substitutes an empty map or leaves
     * the key out.
     */
    final URL url;
    final String method;
    final List<MRGSPair<String, String>> headers;
    final RequestBody body;
    final boolean retry;
    final MRGSMap params;
    /**
     * May be null; newBuilder carries it over unchanged.
     */
    public final HttpRequestRetry.Configuration retryConfiguration;

    Request(RequestBuilder builder) {
        this.url = builder.url;
        // MRGSTransferManager always sets a body ("{}" when there is no POST map), so its requests
        // are POST.
        this.method = builder.body != null ? "POST" : "GET";
        this.headers = new ArrayList<>(builder.headers);
        this.body = builder.body;
        this.retry = builder.retry;
        this.params = builder.params;
        this.retryConfiguration = builder.retryConfiguration;
    }

    public URL getUrl() {
        return url;
    }

    /**
     * A URL accepted by java.net.URL can still be rejected here. For example, an unencoded space
     * in the path makes toURI throw, which becomes IllegalStateException.
     */
    public URI uri() {
        try {
            return url.toURI();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getMethod() {
        return method;
    }

    /**
     * Returns the request's own list, not a copy, as headerPairs does.
     */
    public List<MRGSPair<String, String>> getHeaders() {
        return headers;
    }

    public List<MRGSPair<String, String>> headerPairs() {
        return headers;
    }

    /**
     * The name is matched case-insensitively, and the first match wins. Returns null when no
     * header has that name.
     */
    public String header(String name) {
        for (MRGSPair<String, String> header : headers) {
            if (header.first.equalsIgnoreCase(name)) {
                return header.second;
            }
        }
        return null;
    }

    public RequestBody getBody() {
        return body;
    }

    public boolean isRetryable() {
        return retry;
    }

    public MRGSMap getParams() {
        return params;
    }

    public RequestBuilder newBuilder() {
        return new RequestBuilder(this);
    }

    @Override
    public String toString() {
        return "Request{" + method + " " + url + "}";
    }

    public static class RequestBuilder {
        URL url;
        final List<MRGSPair<String, String>> headers;
        RequestBody body;
        boolean retry;
        MRGSMap params;
        HttpRequestRetry.Configuration retryConfiguration;

        public RequestBuilder() {
            headers = new ArrayList<>();
        }

        /**
         * Copies the header list; the url, body, params and configuration objects are shared.
         */
        RequestBuilder(Request request) {
            url = request.url;
            headers = new ArrayList<>(request.headers);
            body = request.body;
            retry = request.retry;
            params = request.params;
            retryConfiguration = request.retryConfiguration;
        }

        public RequestBuilder url(String url) {
            try {
                this.url = new URL(url);
            } catch (MalformedURLException e) {
                // For example, a string with no protocol such as "mrgs.my.games/api" ends up here.
                throw new IllegalArgumentException("Invalid url: " + url, e);
            }
            return this;
        }

        /**
         * Replaces every header of that name.
         */
        public RequestBuilder header(String name, String value) {
            // Example: after addHeader("accept", "a"), calling header("Accept", "b") leaves the
            // single pair ("Accept", "b").
            removeHeader(name);
            return addHeader(name, value);
        }

        public RequestBuilder addHeader(String name, String value) {
            headers.add(new MRGSPair<>(name, value));
            return this;
        }

        public RequestBuilder removeHeader(String name) {
            // The loop goes backwards so that remove(i) never shifts entries that have not been
            // visited yet.
            for (int i = headers.size() - 1; i >= 0; i--) {
                if (headers.get(i).first.equalsIgnoreCase(name)) {
                    headers.remove(i);
                }
            }
            return this;
        }

        public RequestBuilder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public RequestBuilder retry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public RequestBuilder params(MRGSMap params) {
            this.params = params;
            return this;
        }

        public RequestBuilder retryConfiguration(HttpRequestRetry.Configuration configuration) {
            this.retryConfiguration = configuration;
            return this;
        }

        /**
         * Only the url is required. Unset fields mean no body (GET), retry false, null params and
         * no retry configuration.
         */
        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }

    /**
     * The content is kept as a String and encoded to UTF-8 bytes only when sent.
     */
    public static final class RequestBody {
        final MediaType contentType;
        final String content;

        private RequestBody(MediaType contentType, String content) {
            this.contentType = contentType;
            this.content = content;
        }

        public static RequestBody create(MediaType contentType, String content) {
            return new RequestBody(contentType, content);
        }

        public MediaType getContentType() {
            return contentType;
        }

        public String getContent() {
            return content;
        }
    }
}
