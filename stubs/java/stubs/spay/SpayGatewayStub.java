// Stand-in for the pay SDK's payment gateway (the "sdk-gateway" REST service, outside this tree): a
// plain loopback HTTP server on 127.0.0.1:18605 that the SDK reaches through its gateway setting
// (res/values/spay_strings.xml). It answers unpaid: payOnline gets 402 unless a test's own call to
// setPaid(true) says otherwise. Other answers are the JSON bodies that a test hands to answer(path, json);
// without one a path gets 404. It records the last body it got on each path.
package stubs.spay;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.LoopbackPort;

public final class SpayGatewayStub {
    public static final int PORT = 18605;
    private static HttpServer server;
    private static final String OWNER = "stubs.spay.SpayGatewayStub.owner";
    private static volatile boolean paid;
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    private static final Map<String, String> received = new ConcurrentHashMap<>();

    private SpayGatewayStub() {
    }

    /** Starts the server once per process (see stubs.LoopbackPort). */
    public static synchronized void start() {
        HttpServer bound;
        try {
            bound = LoopbackPort.bind(OWNER, server, PORT);
        } catch (IOException e) {
            throw new IllegalStateException("gateway stand-in: port " + PORT, e);
        }
        if (bound == null) return;
        server = bound;
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            try (InputStream in = exchange.getRequestBody()) {
                received.put(path, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            String body = answers.get(path);
            int code = body != null ? 200 : 404;
            if (path.equals("sdk-gateway/v2/payOnline")) {
                code = paid ? 200 : 402;
                body = paid ? "{}" : "{\"status\":\"unpaid\"}";
            }
            byte[] bytes = (body != null ? body : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", path.startsWith("sdk-gateway") ? "application/json" : "text/html");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Resets the stand-in: unpaid, no answers, nothing received. */
    public static void reset() {
        paid = false;
        answers.clear();
        received.clear();
    }

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void answer(String path, String json) {
        answers.put(path, json);
    }

    public static String received(String path) {
        return received.get(path);
    }
}
