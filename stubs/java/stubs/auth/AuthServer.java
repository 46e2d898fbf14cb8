// Stand-in for the outside auth server (not in the tree): a plain loopback HTTP server on
// 127.0.0.1 that runs sign-in processes. It checks phones and e-mails, "delivers" one-time codes
// to an in-memory outbox (where an SMS or letter would go), confirms them, takes logins and
// passwords, and answers each with JSON. The auth Config's apiUrl points the screens at it.
// A code may be sent again at once, and every request is answered, unless a test itself sets
// resendAfterSeconds or unreachable.
package stubs.auth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.OffsetDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.LoopbackPort;
import org.json.JSONException;
import org.json.JSONObject;

public final class AuthServer {
    public static final int PORT = 18604;
    static final int SECRET_LENGTH = 6;
    static final int MAX_SENDS = 3;
    static final int ATTEMPTS = 3;

    private static HttpServer server;
    private static final String OWNER = "stubs.auth.AuthServer.owner";
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Process> processes = new ConcurrentHashMap<>();
    /** The last code sent to each phone or e-mail. */
    private static final Map<String, String> outbox = new ConcurrentHashMap<>();
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** Answers that a test set for a phone's next send, which ask for a step instead of sending a code. */
    private static final Map<String, Map<String, Object>> asks = new ConcurrentHashMap<>();
    /** The offers consent sent with each login's password. */
    private static final Map<String, Boolean> offers = new ConcurrentHashMap<>();
    /** The wait before a code may be sent again (0: at once). */
    public static volatile int resendAfterSeconds;
    /** While set, each request is dropped unanswered, as by a server that can't be reached. */
    public static volatile boolean unreachable;

    private static final class Process {
        String type = "";
        String target = "";
        String code = "";
        int sends;
        int attempts = ATTEMPTS;
        boolean confirmed;
    }

    private AuthServer() {}

    /** Starts the server once per process (see stubs.LoopbackPort). */
    public static synchronized void start() {
        HttpServer bound;
        try {
            bound = LoopbackPort.bind(OWNER, server, PORT);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (bound == null) return;
        server = bound;
        server.createContext("/", AuthServer::handle);
        server.start();
    }

    /** The offers consent sent with [login]'s password, or null. */
    public static Boolean offers(String login) {
        return offers.get(login);
    }

    /** The last code delivered to a phone or an e-mail address, or null. */
    public static String lastCode(String target) {
        return outbox.get(target);
    }

    /**
     * The phone's next send sends no code and answers these fields instead; "next" names the step
     * asked for first: "captcha", "identification" (with "status"), "secondFactor" (with the two-factor
     * "processId", "token" and "baseUrl") or "spayVerification" (with "authContextId" and "isRegister").
     */
    public static void ask(String phone, Map<String, Object> fields) {
        asks.put(phone, fields);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (unreachable) {
            exchange.close();
            return;
        }
        int status = 200;
        String text;
        try {
            JSONObject answer = new JSONObject();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            Process p = processes.computeIfAbsent(in.optString("processId"), id -> new Process());
            switch (exchange.getRequestURI().getPath()) {
                case "/phone/send": status = sendPhone(p, in, answer); break;
                case "/email/set": status = setEmail(p, in, answer); break;
                case "/code/send": status = send(p, answer); break;
                case "/code/confirm": status = confirm(p, in.optString("code"), answer); break;
                case "/process/status": answer.put("status", p.confirmed ? "confirmed" : "waiting"); break;
                case "/login": status = login(p, in, answer); break;
                case "/password": status = password(p, in, answer); break;
                default: status = AccountServer.handle(exchange.getRequestURI().getPath(), in, answer);
            }
            text = answer.toString();
        } catch (JSONException e) {
            status = 400;
            text = "{\"error\":\"bad_request\"}";
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static int error(JSONObject answer, String error) throws JSONException {
        answer.put("error", error);
        return 400;
    }

    private static int sendPhone(Process p, JSONObject in, JSONObject answer) throws JSONException {
        String phone = in.optString("phone");
        if (!phone.matches("\\+\\d{11,12}")) return error(answer, "invalid_phone");
        // A password can be recovered only for a phone that has one.
        if ("PASSWORD_RECOVERY".equals(in.optString("processType")) && !passwords.containsKey(phone)) {
            return error(answer, "incorrect_process_type");
        }
        p.type = "phone";
        p.target = phone;
        answer.put("phoneMask", phone.substring(0, 2) + "*******" + phone.substring(phone.length() - 2));
        Map<String, Object> asked = asks.remove(phone);
        if (asked != null) {
            for (Map.Entry<String, Object> field : asked.entrySet()) answer.put(field.getKey(), field.getValue());
            return 200;
        }
        return send(p, answer);
    }

    private static int setEmail(Process p, JSONObject in, JSONObject answer) throws JSONException {
        String email = in.optString("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[a-z]{2,}")) return error(answer, "invalid_email");
        p.type = "email";
        p.target = email;
        p.sends = 0;
        p.code = "";
        return times(answer);
    }

    private static int send(Process p, JSONObject answer) throws JSONException {
        if (p.target.isEmpty()) return error(answer, "unknown_process");
        if (p.sends >= MAX_SENDS) return error(answer, "too_many_sends");
        p.sends++;
        p.attempts = ATTEMPTS;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < SECRET_LENGTH; i++) code.append(random.nextInt(10));
        p.code = code.toString();
        outbox.put(p.target, p.code);
        return times(answer);
    }

    private static int times(JSONObject answer) throws JSONException {
        OffsetDateTime now = OffsetDateTime.now();
        answer.put("secretLength", SECRET_LENGTH);
        answer.put("expireAt", now.plusMinutes(10).toString());
        answer.put("nextResendFrom", now.plusSeconds(resendAfterSeconds).toString());
        return 200;
    }

    private static int confirm(Process p, String code, JSONObject answer) throws JSONException {
        if (p.code.isEmpty() || p.attempts <= 0) return error(answer, "code_expired");
        if (!p.code.equals(code)) {
            p.attempts--;
            answer.put("attemptsLeft", p.attempts);
            return error(answer, "wrong_code");
        }
        p.confirmed = true;
        answer.put("accessToken", "token-" + Integer.toHexString(random.nextInt()));
        return 200;
    }

    private static int login(Process p, JSONObject in, JSONObject answer) throws JSONException {
        String login = in.optString("login");
        if (login.length() < 3) return error(answer, "invalid_login");
        p.type = "login";
        p.target = login;
        answer.put("hasPassword", passwords.containsKey(login));
        return 200;
    }

    private static int password(Process p, JSONObject in, JSONObject answer) throws JSONException {
        String password = in.optString("password");
        if (p.target.isEmpty()) return error(answer, "unknown_process");
        if (password.length() < 8 || !password.matches(".*\\d.*") || !password.matches(".*[A-Z].*")) {
            return error(answer, "weak_password");
        }
        passwords.put(p.target, password);
        if (in.has("offers")) offers.put(p.target, in.getBoolean("offers"));
        p.confirmed = true;
        answer.put("accessToken", "token-" + Integer.toHexString(random.nextInt()));
        return 200;
    }
}
