package games.my.mrgs.internal.api;

/**
 * Adds the headers that every SDK request carries: what it accepts and the SDK version.
 */
public class CommonHeadersInterceptor implements Interceptor {

    @Override
    public HttpResponse intercept(InterceptorChain chain) {
        Request request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("mrgs-sdk-version", "6.35.0:11434")
                .build();
        return chain.proceed(request);
    }
}
