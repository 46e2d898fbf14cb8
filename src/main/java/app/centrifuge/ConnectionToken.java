package app.centrifuge;

import org.json.JSONException;
import org.json.JSONObject;

import supportlogin.LoginData;

/**
 * The support login as the server returns it: the widget's login code, the tokens of the realtime
 * connection and the channel of the user's tickets.
 */
public final class ConnectionToken implements LoginData {
    private final String code;
    private final String channel;
    private final Tokens tokens;

    public ConnectionToken(JSONObject json) throws JSONException {
        code = json.optString("code");
        channel = json.optString("channel");
        JSONObject tokens = json.optJSONObject("tokens");
        this.tokens = tokens == null ? null : new Tokens(tokens.getString("centrifuge"), tokens.getString("request"));
    }

    @Override
    public String getCode() {
        return code;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Null when the server gave no realtime access.
     */
    public Tokens getTokens() {
        return tokens;
    }

    /**
     * centrifuge opens the realtime connection; request authorises the channel API.
     */
    public static final class Tokens {
        public final String centrifuge;
        public final String request;

        Tokens(String centrifuge, String request) {
            this.centrifuge = centrifuge;
            this.request = request;
        }
    }
}
