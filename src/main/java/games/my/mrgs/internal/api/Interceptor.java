/*
 * Hook around a request: intercept gets a chain that exposes the current request, the client
 * timeouts and the SSL factory, and it continues by calling proceed.
 */
package games.my.mrgs.internal.api;

import javax.net.ssl.SSLSocketFactory;

public interface Interceptor {

    HttpResponse intercept(InterceptorChain chain);

    interface InterceptorChain {
        Request request();

        HttpResponse proceed(Request request);

        int connectTimeoutMillis();
        int readTimeoutMillis();
        int writeTimeoutMillis();

        SSLSocketFactory sslSocketFactory();
    }
}
