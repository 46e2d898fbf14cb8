package signing;

import games.my.mrgs.internal.api.HttpResponse;
import games.my.mrgs.internal.api.Interceptor;
import games.my.mrgs.internal.api.Request;

/**
 * Adds the app id, the time and the signature to each request; requests to other servers than
 * the MRGS one pass unsigned.
 */
public class SigningInterceptor implements Interceptor {
    private final Signer signer;

    public SigningInterceptor(Signer signer) {
        this.signer = signer;
    }

    @Override
    public HttpResponse intercept(InterceptorChain chain) {
        Request request = chain.request();
        if (!isOwnHost(request.getUrl().getHost())) {
            return chain.proceed(request);
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        // The signature covers the path and body only, so the request is signed as it came.
        Request signed = request.newBuilder()
                .header("mrgs-app-id", signer.getAppId())
                .header("mrgs-timestamp", timestamp)
                .header("mrgs-signature", signer.sign(timestamp, request))
                .build();
        return chain.proceed(signed);
    }

    private boolean isOwnHost(String host) {
        String apiUrl = signer.getHostConfig().apiUrl("", "");
        return signer.getHostConfig().baseUrl().contains("//" + host) || apiUrl.contains("//" + host);
    }
}
