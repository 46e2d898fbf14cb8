/*
 * Computes a request signature as a lowercase hex HMAC-SHA256 keyed by the UTF-8 bytes of the
 * application secret. The signed text joins the app id, the caller's timestamp, the URL's file
 * part and the body with newlines. A new Mac is made on each call. The host config is only held
 * here for the interceptor to read.
 */
package signing;

import games.my.mrgs.internal.ApiUrlBuilder;
import games.my.mrgs.internal.api.Request;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the requests to the MRGS server with the application's secret: HMAC-SHA256 over the
 * app id, the time, the path with its query, and the body.
 */
public class Signer {
    private final String appId;
    private final String appSecret;
    private final ApiUrlBuilder hostConfig;

    public Signer(String appId, String appSecret, ApiUrlBuilder hostConfig) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.hostConfig = hostConfig;
    }

    public String getAppId() {
        return appId;
    }

    public ApiUrlBuilder getHostConfig() {
        return hostConfig;
    }

    public String sign(String timestamp, Request request) {
        String file = request.getUrl().getFile();
        // A request without a body signs an empty string, so the text then ends with the newline
        // after the file part.
        String body = request.getBody() != null ? request.getBody().getContent() : "";
        String text = appId + "\n" + timestamp + "\n" + file + "\n" + body;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lowercase hex digits: byte 10 gives "0a" and byte -1 gives
                // "ff", so the 32-byte digest is always 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure of the Mac setup or the key is rethrown unchecked, so sign never returns
            // a partial value.
            throw new IllegalStateException("Couldn't sign request", e);
        }
    }
}
