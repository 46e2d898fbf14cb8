package tickets;

import android.net.Uri;

import games.my.mrgs.utils.MRGSStringUtils;

/**
 * The support host and the addresses built on it: the widget page, the channel API and the
 * realtime socket. A host without a scheme is reached over https (the socket over wss).
 */
public final class MessageFormatter {
    private static final String DEFAULT_HOST = "support.my.games";

    private final String baseUrl;

    public MessageFormatter() {
        this(null);
    }

    public MessageFormatter(String host) {
        String value = MRGSStringUtils.isEmpty(host) ? DEFAULT_HOST : host;
        value = value.contains("://") ? value : "https://" + value;
        baseUrl = value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }

    /**
     * The widget page that signs the user in with the login code and opens the given page.
     */
    public String format(String code, String path, String systemName, String systemVersion) {
        return Uri.parse(baseUrl + "/").buildUpon()
                .appendQueryParameter("code", code)
                .appendQueryParameter("path", path)
                .appendQueryParameter("os", systemName)
                .appendQueryParameter("os_version", systemVersion)
                .build().toString();
    }

    public String apiUrl(String method) {
        return baseUrl + "/api/" + method;
    }

    public String socketUrl() {
        return baseUrl.replaceFirst("^http", "ws") + "/connection/websocket";
    }
}
