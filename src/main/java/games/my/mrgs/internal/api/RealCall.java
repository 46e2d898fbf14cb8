/*
 * Sends a Request by walking a list made of the client's interceptors followed by a final
 * NetworkInterceptor. Each interceptor gets a Chain positioned at the next index, may rewrite the
 * request, and calls proceed to continue. The last step opens an HttpURLConnection, writes the
 * body and builds an HttpResponse with code, body, headers and four timestamps. A checked
 * IOException is carried through the interceptors' signatures by rethrow, so execute still throws
 * it and enqueue can report it through onFailure.
 */
package games.my.mrgs.internal.api;

import games.my.mrgs.utils.MRGSPair;
import util.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Runs a request through the client's interceptors and then over HttpURLConnection.
 */
final class RealCall implements Call {
    private final ApiClient client;
    private final Request request;

    RealCall(ApiClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public HttpResponse execute() throws IOException {
        // The client's list is copied so that adding NetworkInterceptor leaves it unchanged.
        // NetworkInterceptor must be last because it never calls proceed; proceed on the last real
        // element would index past the end and throw IndexOutOfBoundsException.
        List<Interceptor> interceptors = new ArrayList<>(client.getInterceptors());
        interceptors.add(new NetworkInterceptor());
        // The chain at index 0 only starts the walk: its proceed hands interceptor 0 a chain at
        // index 1, so each interceptor's own proceed moves on to the next one.
        return new Chain(interceptors, 0, request).proceed(request);
    }

    @Override
    public void enqueue(final Callback callback) {
        // execute runs on ThreadUtils' executor, not the caller's thread. Only an IOException is
        // turned into onFailure.
        ThreadUtils.execute(() -> {
            HttpResponse response;
            try {
                response = execute();
            } catch (IOException e) {
                callback.onFailure(RealCall.this, e);
                return;
            }
            // Called outside the try, so an exception inside onResponse never also triggers
            // onFailure.
            callback.onResponse(RealCall.this, response);
        });
    }

    /**
     * Each Chain is a fixed position in the list. proceed never changes it; it builds a new Chain
     * at index + 1 carrying the possibly rewritten request. Timeouts and the SSL factory are read
     * from the client on every call.
     */
    private final class Chain implements Interceptor.InterceptorChain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        Chain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public HttpResponse proceed(Request request) {
            // Example with client interceptors [A, B]: the starter chain (0) gives A chain 1;
            // A.proceed gives B chain 2; B.proceed gives NetworkInterceptor chain 3, which it
            // reads from but never advances.
            return interceptors.get(index).intercept(new Chain(interceptors, index + 1, request));
        }

        @Override
        public int connectTimeoutMillis() {
            return client.getConnectTimeoutMillis();
        }

        @Override
        public int readTimeoutMillis() {
            return client.getReadTimeoutMillis();
        }

        @Override
        public int writeTimeoutMillis() {
            return client.getWriteTimeoutMillis();
        }

        @Override
        public SSLSocketFactory sslSocketFactory() {
            return client.getSslSocketFactory();
        }
    }

    /**
     * The last step: the exchange itself. An I/O failure leaves as the IOException it is.
     */
    private static final class NetworkInterceptor implements Interceptor {
        @Override
        public HttpResponse intercept(InterceptorChain chain) {
            try {
                // An IOException from exchange leaves here unchecked, through rethrow.
                return exchange(chain);
            } catch (IOException e) {
                throw RealCall.<RuntimeException>rethrow(e);
            }
        }

        private HttpResponse exchange(InterceptorChain chain) throws IOException {
            Request request = chain.request();
            long start = System.currentTimeMillis();
            // openConnection does not connect yet, so the custom SSL factory and the settings
            // below still take effect.
            HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
            if (connection instanceof HttpsURLConnection && chain.sslSocketFactory() != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(chain.sslSocketFactory());
            }
            try {
                connection.setConnectTimeout(chain.connectTimeoutMillis());
                connection.setReadTimeout(chain.readTimeoutMillis());
                // This is POST exactly when the request has a body, otherwise GET.
                connection.setRequestMethod(request.getMethod());
                for (MRGSPair<String, String> header : request.getHeaders()) {
                    connection.addRequestProperty(header.first, header.second);
                }
                Request.RequestBody body = request.getBody();
                if (body != null) {
                    // Length is counted in UTF-8 bytes, not characters ("é" is 1 char but 2
                    // bytes). Fixed-length mode sends that Content-Length and streams without
                    // buffering the body again.
                    byte[] bytes = body.getContent().getBytes(StandardCharsets.UTF_8);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", body.getContentType().toString());
                    connection.setFixedLengthStreamingMode(bytes.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(bytes);
                    }
                }
                // start is taken before opening, sent after the body is written, and received
                // after getResponseCode returns, which blocks until the status line has arrived.
                long sent = System.currentTimeMillis();
                int code = connection.getResponseCode();
                long received = System.currentTimeMillis();
                // For codes of 400 and above, getInputStream throws, so the error stream is read
                // instead. That stream can be null, and then the body becomes "".
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                HttpResponse.HttpResponseBuilder builder = new HttpResponse.HttpResponseBuilder()
                        .request(request)
                        .code(code)
                        .message(connection.getResponseMessage() == null ? "" : connection.getResponseMessage())
                        .body(in == null ? "" : read(in))
                        .requestStartMillis(start)
                        .requestEndMillis(sent)
                        .responseStartMillis(received)
                        .responseEndMillis(System.currentTimeMillis());
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    // HttpURLConnection lists the status line under a null key; it is skipped.
                    if (header.getKey() != null) {
                        for (String value : header.getValue()) {
                            builder.addHeader(header.getKey(), value);
                        }
                    }
                }
                return builder.build();
            } finally {
                // Runs after the body has been read fully, and also when any step above threw.
                connection.disconnect();
            }
        }

        private static String read(InputStream in) throws IOException {
            try (InputStream stream = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // The loop stops at -1, the end of the stream.
                while ((n = stream.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            }
        }
    }

    /**
     * Lets the checked IOException pass through the interceptors, whose signatures don't declare
     * it; execute() declares it again.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable t) throws T {
        // The cast is erased, so the original throwable is thrown unchanged. At the call site T is
        // inferred as RuntimeException, so no throws clause is needed there.
        throw (T) t;
    }
}
