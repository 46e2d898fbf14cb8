// Stand-in for the MY.GAMES account service (not in the tree, not served): the account site where
// the user logs in or subscribes, and the account methods of the MRGS REST API that the SDK asks
// (myGamesAuth/checkConfirm/, subscriptions/get/). The MRGS server stand-in (stubs.mrgs.MrgsServer)
// answers those methods through answer(); nobody confirms a session token on the site unless a
// test's own call (confirm) does, so a login or subscription stays unconfirmed.
package stubs.mrgsauth;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public final class AccountServer {
    /** Lifetime of the access tokens that the service hands out, in seconds. */
    public static final long TOKEN_LIFETIME = 3600;

    // Kept in the system properties, in JDK types only: the server thread and a test may use two
    // copies of this class (one per class loader), and the service is one per process.
    private static final String STATE = "stubs.mrgsauth.AccountServer.state";

    private AccountServer() {
    }

    /** Confirmed tokens (session token to user JSON), used tokens, subscribed user ids. */
    @SuppressWarnings("unchecked")
    private static <T> T state(int index) {
        synchronized (System.getProperties()) {
            Object[] state = (Object[]) System.getProperties().get(STATE);
            if (state == null) {
                state = new Object[]{new HashMap<String, String>(), new HashSet<String>(), new HashSet<String>()};
                System.getProperties().put(STATE, state);
            }
            return (T) state[index];
        }
    }

    /**
     * The user logged in (or subscribed, when subscribed is true) on the account site with the
     * page's session token: a test's own call, standing for what the user does in the browser.
     */
    public static void confirm(String sessionToken, String userId, String nickname, boolean subscribed) {
        Map<String, String> confirmed = state(0);
        Set<String> subscribers = state(2);
        synchronized (System.getProperties()) {
            confirmed.put(sessionToken, "{\"user_id\":\"" + userId + "\",\"nickname\":\"" + nickname + "\"}");
            if (subscribed) {
                subscribers.add(userId);
            }
        }
    }

    /**
     * The answer, as {HTTP code, body}, to an account method of the REST API (the path after
     * api/<app id>/), or null when the method is not one of the account's.
     */
    public static Object[] answer(String method, Map<String, String> query, String body) {
        try {
            if (method.startsWith("myGamesAuth/checkConfirm")) {
                return checkConfirm(new JSONObject(body.isEmpty() ? "{}" : body).optString("sessionToken"));
            }
            if (method.startsWith("subscriptions/get")) {
                Set<String> subscribers = state(2);
                boolean subscribed;
                synchronized (System.getProperties()) {
                    subscribed = subscribers.contains(query.get("userId"));
                }
                return new Object[]{200, new JSONObject().put("response", new JSONObject().put("exist_profile", subscribed)).toString()};
            }
            return null;
        } catch (Exception e) {
            return new Object[]{400, "{\"error\":\"" + e.getMessage() + "\"}"};
        }
    }

    private static Object[] checkConfirm(String sessionToken) throws Exception {
        Map<String, String> confirmed = state(0);
        Set<String> used = state(1);
        String user;
        synchronized (System.getProperties()) {
            if (used.contains(sessionToken)) {
                return new Object[]{410, "{\"error\":\"session token already used\"}"};
            }
            user = confirmed.remove(sessionToken);
            if (user == null) {
                return new Object[]{404, "{\"error\":\"session token not confirmed\"}"};
            }
            used.add(sessionToken);
        }
        JSONObject userJson = new JSONObject(user);
        JSONObject userData = new JSONObject()
                .put("user_id", userJson.getString("user_id"))
                .put("expires_in", TOKEN_LIFETIME)
                .put("profile_fields", new JSONObject().put("nickname", userJson.getString("nickname")));
        JSONObject response = new JSONObject()
                .put("accessToken", UUID.randomUUID().toString())
                .put("refreshToken", UUID.randomUUID().toString())
                .put("userData", userData);
        return new Object[]{200, new JSONObject().put("response", response).toString()};
    }

    /** For a test's own setup: forgets every confirmation and subscription. */
    public static void reset() {
        synchronized (System.getProperties()) {
            System.getProperties().remove(STATE);
        }
    }
}
