// Stand-in for the two-factor (2FA) server API that ru.evtatia.sdk.two_fa calls (outside this
// tree): a loopback HTTP server on 127.0.0.1:18603. It keeps confirmation processes, starts code
// sessions (SMS, e-mail, phone call) and checks the codes, with attempts and expiry. The code
// that a real server would send by SMS, letter or call is left in a stand-in inbox (lastCode).
package stubs.twofa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TwoFaServer {
    public static final int PORT = 18603;

    private static final Pattern PROCESS_PATH = Pattern.compile("/v1/processes/([^/]+)/(session-types|sessions|confirm)");
    private static final Pattern SESSION_PATH = Pattern.compile("/v1/sessions/([^/]+)/confirm");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static TwoFaServer started;
    private final Map<String, Process> processes = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final HttpServer server;
    /** The address to put in the flow's config. */
    public final String baseUrl;

    /** A confirmation process that the game's server opened for a user; its settings may be changed. */
    public static final class Process {
        public final String id = UUID.randomUUID().toString();
        public final String token;
        public final List<String> types;
        public String phone = "+7 900 000-00-00";
        public String email = "player@example.test";
        public int codeLength = 6;
        public int attempts = 3;
        public long ttlSeconds = 300;
        public long resendSeconds = 30;
        public volatile boolean confirmed;
        volatile Session session;

        Process(String token, List<String> types) {
            this.token = token;
            this.types = types;
        }
    }

    static final class Session {
        final String id = UUID.randomUUID().toString();
        final Process process;
        final String type;
        final String code;
        final LocalDateTime validUntil;
        final LocalDateTime nextAvailableFrom;
        int attemptsLeft;

        Session(Process process, String type, String code, LocalDateTime now) {
            this.process = process;
            this.type = type;
            this.code = code;
            this.validUntil = now.plusSeconds(process.ttlSeconds);
            this.nextAvailableFrom = now.plusSeconds(process.resendSeconds);
            this.attemptsLeft = process.attempts;
        }
    }

    /** Serves on the port (0 picks a free one) until stopped. */
    public TwoFaServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts the server on PORT once per process; a second class loader finds the port taken and leaves it. */
    public static synchronized void start() {
        if (started != null) return;
        try {
            started = new TwoFaServer(PORT);
        } catch (IOException e) {
            System.err.println("2FA stand-in not started: " + e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Opens a process that allows the given session types, reachable with the token. */
    public Process openProcess(String token, String... types) {
        Process process = new Process(token, Arrays.asList(types));
        processes.put(process.id, process);
        return process;
    }

    /** The stand-in inbox: the code last sent for the process (by SMS, letter or call). */
    public String lastCode(String processId) {
        Session session = processes.get(processId).session;
        return session == null ? null : session.code;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher processPath = PROCESS_PATH.matcher(path);
        Matcher sessionPath = SESSION_PATH.matcher(path);
        Process process = null;
        Session session = null;
        if (processPath.matches()) {
            process = processes.get(processPath.group(1));
        } else if (sessionPath.matches()) {
            session = sessions.get(sessionPath.group(1));
            process = session == null ? null : session.process;
        }
        if (process == null) {
            reply(exchange, 404, "{\"error\":\"NOT_FOUND\"}");
        } else if (!("Bearer " + process.token).equals(auth)) {
            reply(exchange, 401, "{\"error\":\"UNAUTHORIZED\"}");
        } else if (session != null) {
            confirm(exchange, session, field(body, "code"));
        } else {
            switch (processPath.group(2)) {
                case "session-types":
                    reply(exchange, 200, "{\"types\":[" + (process.types.isEmpty() ? "" : "\"" + String.join("\",\"", process.types) + "\"") + "]}");
                    break;
                case "sessions":
                    startSession(exchange, process, field(body, "type"));
                    break;
                default:
                    confirm(exchange, process.session, field(body, "code"));
            }
        }
    }

    private synchronized void startSession(HttpExchange exchange, Process process, String type) throws IOException {
        LocalDateTime now = now();
        Session last = process.session;
        if (!process.types.contains(type)) {
            reply(exchange, 400, "{\"error\":\"SESSION_TYPE_NOT_ALLOWED\"}");
            return;
        }
        if (last != null && now.isBefore(last.nextAvailableFrom)) {
            reply(exchange, 429, "{\"error\":\"TOO_EARLY\"}");
            return;
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < process.codeLength; i++) code.append(RANDOM.nextInt(10));
        Session session = new Session(process, type, code.toString(), now);
        if (last != null) sessions.remove(last.id);
        process.session = session;
        sessions.put(session.id, session);
        reply(exchange, 200, "{\"id\":\"" + session.id + "\",\"type\":\"" + type + "\",\"validUntil\":\"" + session.validUntil
                + "\",\"nextAvailableFrom\":\"" + session.nextAvailableFrom + "\",\"codeLength\":" + process.codeLength
                + ",\"attemptsLeft\":" + session.attemptsLeft + ",\"phone\":\"" + process.phone + "\",\"email\":\"" + process.email + "\"}");
    }

    private synchronized void confirm(HttpExchange exchange, Session session, String code) throws IOException {
        if (session == null || session.attemptsLeft <= 0 || now().isAfter(session.validUntil)) {
            reply(exchange, 400, "{\"error\":\"SESSION_EXPIRED\"}");
        } else if (session.code.equals(code)) {
            session.process.confirmed = true;
            session.process.session = null;
            sessions.remove(session.id);
            reply(exchange, 200, "{\"confirmed\":true}");
        } else {
            session.attemptsLeft--;
            reply(exchange, 400, "{\"error\":\"WRONG_CODE\",\"attemptsLeft\":" + session.attemptsLeft + "}");
        }
    }

    private static LocalDateTime now() {
        return LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
