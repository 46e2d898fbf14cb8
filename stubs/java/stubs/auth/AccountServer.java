// Stand-in for the outside account server (not in the tree), answered from the auth server
// stand-in on 127.0.0.1 (AuthServer hands it the paths it doesn't know). It holds the signed-in
// users' accounts: ends a confirmed sign-in with a token, shows and changes a profile (linked
// sign-in services), issues aux tokens to outside clients once the user allowed it, approves QR
// sign-ins of other devices, and lists the accounts, wallets and cards that a user may pick.
package stubs.auth;

import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountServer {
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Account> byToken = new ConcurrentHashMap<>();
    /** QR sign-ins waiting for approval: process id to the device that shows the code. */
    private static final Map<String, String> qrProcesses = new ConcurrentHashMap<>();
    private static final Set<String> approvedQr = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> auxTokens = new ConcurrentHashMap<>();

    private static final class Account {
        final String id;
        final String name;
        final String email;
        final String phone;
        final Set<String> social = new LinkedHashSet<>();
        final Map<String, String> oauthStates = new ConcurrentHashMap<>();
        String picked;

        Account(String id, String name, String email, String phone) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.phone = phone;
        }
    }

    private AccountServer() {}

    /** Registers a user, as sign-up would; returns the user's access token. */
    public static String signUp(String name, String email, String phone) {
        String token = "token-" + Integer.toHexString(random.nextInt());
        byToken.put(token, new Account("acc-" + Integer.toHexString(random.nextInt()), name, email, phone));
        return token;
    }

    /** A device shows a QR code to sign in; returns the process id that the code carries. */
    public static String startQr(String device) {
        String processId = "qr-" + Integer.toHexString(random.nextInt());
        qrProcesses.put(processId, device);
        return processId;
    }

    /** The device stops showing the code; its sign-in can no longer be approved. */
    public static void cancelQr(String processId) {
        qrProcesses.remove(processId);
    }

    public static boolean qrApproved(String processId) {
        return approvedQr.contains(processId);
    }

    /** The client that holds [auxToken], or null. */
    public static String auxTokenClient(String auxToken) {
        return auxTokens.get(auxToken);
    }

    /** What the user last picked ("kind:id"), or null. */
    public static String picked(String accessToken) {
        Account a = byToken.get(accessToken);
        return a == null ? null : a.picked;
    }

    static int handle(String path, JSONObject in, JSONObject answer) throws JSONException {
        if (path.equals("/account/finish")) {
            String token = signUp("User", "", "");
            answer.put("accessToken", token).put("message", "Welcome, User");
            return 200;
        }
        if (path.startsWith("/qr/")) return qr(path, in, answer);
        Account a = byToken.get(in.optString("accessToken"));
        if (path.equals("/account/restore") && !in.optBoolean("email")) return error(answer, "contact_support", 403);
        if (a == null) return error(answer, "unauthorized", 401);
        String provider = in.optString("provider");
        switch (path) {
            case "/account/profile":
            case "/account/restore":
                return profile(a, answer);
            case "/account/social/start":
                String state = Integer.toHexString(random.nextInt());
                a.oauthStates.put(provider, state);
                answer.put("clientId", "client-" + provider.toLowerCase()).put("state", state).put("nonce", Integer.toHexString(random.nextInt()));
                return 200;
            case "/account/social/bind":
                if (a.oauthStates.remove(provider) == null || in.optString("code").isEmpty()) return error(answer, "invalid_code", 400);
                a.social.add(provider);
                return profile(a, answer);
            case "/account/social/unbind":
                a.social.remove(provider);
                return profile(a, answer);
            case "/aux/info":
                if (in.optString("clientId").isEmpty()) return error(answer, "invalid_client", 400);
                answer.put("email", a.email).put("name", a.name);
                return 200;
            case "/aux/issue":
                if (!in.optBoolean("allowed")) return error(answer, "access_denied", 403);
                String aux = "aux-" + Integer.toHexString(random.nextInt());
                auxTokens.put(aux, in.optString("clientId"));
                answer.put("auxToken", aux);
                return 200;
            case "/accounts/list":
                answer.put("mainAccount", item("main", a.name))
                        .put("accounts", new JSONArray().put(item("savings", "Savings")))
                        .put("wallets", new JSONArray().put(item("wallet", "Wallet")))
                        .put("cards", new JSONArray().put(item("card", "Card 4242")))
                        .put("linkedCards", new JSONArray());
                return 200;
            case "/accounts/select":
                a.picked = in.optString("kind") + ":" + in.optString("id");
                return 200;
            default:
                return error(answer, "not_found", 404);
        }
    }

    private static int qr(String path, JSONObject in, JSONObject answer) throws JSONException {
        String processId = in.optString("processId");
        String device = qrProcesses.get(processId);
        if (device == null || !byToken.containsKey(in.optString("accountToken"))) return error(answer, "qr_expired", 400);
        if (path.equals("/qr/info")) {
            answer.put("info", "Sign in on " + device + "?");
            return 200;
        }
        qrProcesses.remove(processId);
        approvedQr.add(processId);
        return 200;
    }

    private static int profile(Account a, JSONObject answer) throws JSONException {
        answer.put("account", a.id).put("name", a.name).put("email", a.email).put("phone", a.phone)
                .put("social", new JSONArray(a.social));
        return 200;
    }

    private static JSONObject item(String id, String title) throws JSONException {
        return new JSONObject().put("id", id).put("title", title);
    }

    private static int error(JSONObject answer, String error, int status) throws JSONException {
        answer.put("error", error);
        return status;
    }
}
