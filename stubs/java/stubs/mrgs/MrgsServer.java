// Stand-in for the MRGS game-services server (not in the tree, not served): a plain HTTPS server on
// 127.0.0.1 that takes what the SDK sends - the public API (pub/api.php, one "action" per request)
// and the REST API (api/<app id>/...) - checks the app id and the request signature against the
// applications it knows, and answers in the shapes the SDK reads. Its certificate (CN=localhost) is
// its own; it makes this process's HttpsURLConnection trust that certificate besides the system's.
package stubs.mrgs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public final class MrgsServer {
    public static final int PORT = 18601;

    /** The applications registered on this server: app id to secret. */
    public static final Map<String, String> APPS = Collections.singletonMap("1", "mrgs-standin-secret");

    private static final String KEYSTORE = "MIIEDAIBAzCCA7YGCSqGSIb3DQEHAaCCA6cEggOjMIIDnzCCASYGCSqGSIb3DQEHAaCCARcEggETMIIBDzCCAQsGCyqGSIb3DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBTbKdD/cyKtTu1Q+zBl/egooRjQnQICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEHcuK6eXmgylsuSJmInq9NcEUOfe3OHiigj8UGSNBW6qUnd5E13EB6Knq1S/cu4oyU1Mj9uWTsE50epSnRBVvcNKYjqdVCDBsNx6a7YPkpanR0WqJ4qoEPWNU6OlSEQvuPrXMTwwFwYJKoZIhvcNAQkUMQoeCABtAHIAZwBzMCEGCSqGSIb3DQEJFTEUBBJUaW1lIDE3OTc0NDIyNzAwNjEwggJxBgkqhkiG9w0BBwagggJiMIICXgIBADCCAlcGCSqGSIb3DQEHATBmBgkqhkiG9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUJTNwibIHQV7g+/9EgGfv2CLH/vwCAicQAgEgMAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUDBAEqBBAJcDyBMFeEpylNhlP2/dscgIIB4CkQtCBQGwWHNmnm0WiME1DnvZDGIeC4VJBpCW2FvcYjLuJOIYOWtBEtDSc4/inMAjcRs3CFXytuPoA0aS8UFevWzlUAqoG5DemBaEAeFE048woHRK3Zg+zIVujaWZsNfPcAm8QHbICOaQ5BwNDG2MyhdW1kyGlqahg6a6ja4IgIhcZ8/TEW9p6nnMeTyUxHHdOBYyp+IR1TXLXtG0oneN8A5bCEuPTChlpQ+GWhI6XicbV0rHekBw5m1uvIm3gq5/73I2Rt2rbmxIOF8k0ZTZxl0wJlkhP5NSR9NZeLJi6UOeaI0AJ8adzhpl28w3Ycw/3NyBjbwal6Oo6Lxe8Oy1jfdtRaGmWLO0W/44kFrrtE60ev/+hLIwN602KJyHavBwXJHyjDAiIjgRjCDfc8oUT6BmMrQHEVCzNH3xJ9ZBpZif+gA89yUZ8QaOI2ugOvfOH1uVKEOOzxXYcqUEbqv08tEctJb/540dxsS229AGQL43+egkQkZZ7QBulGvOvWiAbLkQGZNpffumO4+7TTGYv3FAY7kf7xpe9vZCJbPJdSyaEfAmjpjnLrtT5pqx57Z4Hib1Zgsp1R51lfFwGmjZ2hFFvWh83fZxZJDgmkHvBbxrVLd8EQACsYw6TaEOqvJDBNMDEwDQYJYIZIAWUDBAIBBQAEICzKEmESs1RPDT1x1kc1aPAHsAKnxA36ew6uCe2Zkvn+BBTjlEWmS5Lj0KSavIn3KExmfcGLWwICJxA=";
    private static final char[] PASSWORD = "standin".toCharArray();

    // Kept in the system properties, in JDK types only: a test runner may load this class more
    // than once (one copy per class loader), and the server is still one per process.
    private static final String STATE = "stubs.mrgs.MrgsServer.state";

    private static List<Object[]> received() {
        return state(0);
    }

    private static Map<String, int[]> failures() {
        return state(1);
    }

    @SuppressWarnings("unchecked")
    private static <T> T state(int index) {
        return (T) ((Object[]) System.getProperties().get(STATE))[index];
    }

    /** One request as the server took it. */
    public static final class Received {
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final String body;
        public final boolean signatureValid;

        Received(String path, Map<String, String> query, Map<String, List<String>> headers, String body, boolean signatureValid) {
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.signatureValid = signatureValid;
        }

        public String action() {
            return query.get("action");
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if (header.getKey().equalsIgnoreCase(name) && !header.getValue().isEmpty()) {
                    return header.getValue().get(0);
                }
            }
            return null;
        }
    }

    private MrgsServer() {
    }

    /** Starts the server once per process. */
    public static void startOnce() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(STATE) == null) {
                start();
                System.getProperties().put(STATE, new Object[]{Collections.synchronizedList(new ArrayList<Object[]>()), new HashMap<String, int[]>()});
            }
        }
    }

    private static void start() {
        prepareTls();
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEYSTORE)), PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(keyStore, PASSWORD);
            SSLContext serverContext = SSLContext.getInstance("TLS", "SunJSSE");
            serverContext.init(keys.getKeyManagers(), null, null);
            trustOwnCertificate(keyStore);

            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 16);
            server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
            server.createContext("/", MrgsServer::handle);
            server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4, r -> {
                Thread thread = new Thread(r, "MrgsServer");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("MRGS stand-in server couldn't start on port " + PORT, e);
        }
    }

    /** What the server took so far, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Received> requests() {
        List<Received> list = new ArrayList<>();
        synchronized (received()) {
            for (Object[] r : received()) {
                list.add(new Received((String) r[0], (Map<String, String>) r[1], (Map<String, List<String>>) r[2], (String) r[3], (Boolean) r[4]));
            }
        }
        return list;
    }

    /** The next count requests of this action are answered with this HTTP code (a test's own call). */
    public static void failNext(String action, int count, int code) {
        synchronized (failures()) {
            failures().put(action, new int[]{count, code});
        }
    }

    private static int takeFailure(String action) {
        synchronized (failures()) {
            int[] failure = action == null ? null : failures().get(action);
            if (failure == null || failure[0] <= 0) {
                return 0;
            }
            failure[0]--;
            return failure[1];
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String appId = exchange.getRequestHeaders().getFirst("mrgs-app-id");
        boolean signed = isSigned(exchange, appId, body);
        if (!path.equals("/country2")) {
            received().add(new Object[]{path, query, new HashMap<>(exchange.getRequestHeaders()), body, signed});
        }

        int failure = takeFailure(query.get("action"));
        if (failure != 0) {
            send(exchange, failure, "{\"error\":\"failure\"}");
        } else if (path.equals("/country2")) {
            send(exchange, 200, "{\"country\":\"ZZ\"}");
        } else if (!signed) {
            send(exchange, 403, "{\"error\":\"bad signature\"}");
        } else if (path.equals("/pub/api.php")) {
            send(exchange, 200, publicApi(query.get("action"), body));
        } else if (path.startsWith("/api/" + appId + "/support/")) {
            Object[] answer = stubs.support.SupportServer.profileApi(path.substring(("/api/" + appId + "/").length()), body);
            send(exchange, (Integer) answer[0], (String) answer[1]);
        } else if (path.startsWith("/api/" + appId + "/")) {
            // The account methods are the MY.GAMES account service's (stubs.mrgsauth).
            Object[] account = stubs.mrgsauth.AccountServer.answer(path.substring(("/api/" + appId + "/").length()), query, body);
            if (account != null) {
                send(exchange, (Integer) account[0], (String) account[1]);
                return;
            }
            send(exchange, 200, restApi(path.substring(("/api/" + appId + "/").length())));
        } else {
            send(exchange, 404, "{\"error\":\"unknown path\"}");
        }
    }

    private static String publicApi(String action, String body) {
        try {
            JSONObject answer = new JSONObject()
                    .put("action", action)
                    .put("currentTime", System.currentTimeMillis() / 1000L)
                    .put("isTest", "0");
            JSONObject post = new JSONObject(body.isEmpty() ? "{}" : body);
            if ("config".equals(action)) {
                answer.put("response", new JSONObject().put("paymentTrackerDisabled", false));
            } else if ("integrationCheck".equals(action)) {
                JSONObject integration = post.optJSONObject("integration");
                boolean ok = integration != null && !integration.optString("packageName").isEmpty();
                answer.put("response", new JSONObject()
                        .put("status", ok ? "OK" : "FAILED")
                        .put("message", ok ? "integration is complete" : "no package name"));
            } else if ("my_games_support_auth".equals(action)) {
                answer.put("response", new JSONObject(stubs.support.SupportServer.supportAuth(body)));
            } else if ("ServerData".equals(action) || "PromoBanners".equals(action)) {
                answer.put("response", new JSONObject().put("client", new JSONObject().put("bonuses", new org.json.JSONArray())));
            } else {
                answer.put("response", "OK");
            }
            return answer.toString();
        } catch (Exception e) {
            return "{\"action\":\"" + action + "\",\"errorText\":\"" + e.getMessage() + "\"}";
        }
    }

    private static String restApi(String method) {
        if (method.startsWith("payments/android/add")) {
            // Receipts are never confirmed by this stand-in: purchases stay unpaid.
            return "{\"valid\":false,\"error\":\"receipt not confirmed\"}";
        }
        return "{\"status\":\"ok\"}";
    }

    private static boolean isSigned(HttpExchange exchange, String appId, String body) {
        String secret = appId == null ? null : APPS.get(appId);
        String timestamp = exchange.getRequestHeaders().getFirst("mrgs-timestamp");
        String signature = exchange.getRequestHeaders().getFirst("mrgs-signature");
        if (secret == null || timestamp == null || signature == null) {
            return false;
        }
        String file = exchange.getRequestURI().getRawPath()
                + (exchange.getRequestURI().getRawQuery() != null ? "?" + exchange.getRequestURI().getRawQuery() : "");
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((appId + "\n" + timestamp + "\n" + file + "\n" + body).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(signature);
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The JDK's TLS reads its EC groups through the first security provider once per process; a
     * provider put first that lacks some of them (Conscrypt under a test runner) must not be the one
     * asked then.
     */
    private static void prepareTls() {
        java.security.Provider[] providers = java.security.Security.getProviders();
        java.security.Provider first = providers.length > 0 && !"SUN".equals(providers[0].getName()) ? providers[0] : null;
        if (first != null) {
            java.security.Security.removeProvider(first.getName());
        }
        try {
            Class.forName("sun.security.ssl.NamedGroup", true, null);
        } catch (Throwable e) {
            // left to the first handshake
        } finally {
            if (first != null) {
                java.security.Security.insertProviderAt(first, 1);
            }
        }
    }

    /** HttpsURLConnection of this process trusts this server's certificate as well as the system's. */
    private static void trustOwnCertificate(KeyStore keyStore) throws Exception {
        TrustManagerFactory system = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        system.init((KeyStore) null);
        final X509TrustManager systemTrust = (X509TrustManager) system.getTrustManagers()[0];
        KeyStore own = KeyStore.getInstance("PKCS12");
        own.load(null, null);
        own.setCertificateEntry("mrgs-standin", keyStore.getCertificate("mrgs"));
        TrustManagerFactory ownFactory = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        ownFactory.init(own);
        final X509TrustManager ownTrust = (X509TrustManager) ownFactory.getTrustManagers()[0];
        X509TrustManager both = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                systemTrust.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    ownTrust.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    systemTrust.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return systemTrust.getAcceptedIssuers();
            }
        };
        SSLContext clientContext = SSLContext.getInstance("TLS", "SunJSSE");
        clientContext.init(null, new TrustManager[]{both}, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
    }
}
