/*
 * Holds fixed settings for outgoing HTTP calls: three timeouts, a connection pool, an optional SSL
 * socket factory and an ordered interceptor list. ApiClientBuilder collects these through chained
 * setters, and build() copies them into a new client. newCall pairs the client with a Request in a
 * RealCall.
 */
package games.my.mrgs.internal.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

public class ApiClient {

    private final int connectTimeoutMillis;

    private final int readTimeoutMillis;

    private final int writeTimeoutMillis;

    /**
     * Package-private and taken from the builder, so each builder has its own pool, and so does
     * each client made by the no-argument constructor.
     */
    private final ConnectionPool connectionPool;

    /**
     * Stays null unless the builder's sslSocketFactory setter was given a value.
     */
    private final SSLSocketFactory sslSocketFactory;

    private final List<Interceptor> interceptors;

    public int getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public int getReadTimeoutMillis() {
        return readTimeoutMillis;
    }

    public int getWriteTimeoutMillis() {
        return writeTimeoutMillis;
    }

    ConnectionPool getConnectionPool() {
        return connectionPool;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    /**
     * Each call wraps this client and the given request in a new RealCall, so every call uses the
     * same timeouts, pool and interceptors.
     */
    public Call newCall(Request request) {
        return new RealCall(this, request);
    }

    public ApiClient() {
        this(new ApiClientBuilder());
    }

    ApiClient(ApiClientBuilder builder) {
        this.connectTimeoutMillis = builder.connectTimeoutMillis;
        this.readTimeoutMillis = builder.readTimeoutMillis;
        this.writeTimeoutMillis = builder.writeTimeoutMillis;
        this.connectionPool = builder.connectionPool;
        this.sslSocketFactory = builder.sslSocketFactory;
        // Interceptors become a read-only view over the builder's list and keep their insertion
        // order.
        this.interceptors = Collections.unmodifiableList(builder.interceptors);
    }


    public static final class ApiClientBuilder {

        final List<Interceptor> interceptors = new ArrayList<>();

        int connectTimeoutMillis = 10000;

        int readTimeoutMillis = 10000;

        /**
         * Unlike the connect and read timeouts, the write timeout starts at 0 when no setter is
         * called.
         */
        int writeTimeoutMillis = 0;

        final ConnectionPool connectionPool = new ConnectionPool();

        SSLSocketFactory sslSocketFactory;

        public ApiClientBuilder addInterceptor(Interceptor interceptor) {
            // Null is rejected at once, so the list handed to the client never holds a null entry.
            if (interceptor == null) throw new IllegalArgumentException("interceptor == null");
            interceptors.add(interceptor);
            return this;
        }

        /**
         * Default is 10 seconds.
         */
        public ApiClientBuilder connectTimeout(long timeout, TimeUnit unit) {
            this.connectTimeoutMillis = RequestUtils.timeoutMillis("connectTimeout", timeout, unit);
            return this;
        }

        /**
         * Default is 10 seconds.
         */
        public ApiClientBuilder readTimeout(long timeout, TimeUnit unit) {
            this.readTimeoutMillis = RequestUtils.timeoutMillis("readTimeout", timeout, unit);
            return this;
        }

        public ApiClientBuilder writeTimeout(long timeout, TimeUnit unit) {
            this.writeTimeoutMillis = RequestUtils.timeoutMillis("writeTimeout", timeout, unit);
            return this;
        }

        public ApiClientBuilder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public ApiClient build() {
            return new ApiClient(this);
        }

    }
}
