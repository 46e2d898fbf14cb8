/*
 * Parses the channel API's JSON answer into a list of channel and token pairs, in the order of the
 * channels array.
 */
package app.centrifuge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel API's answer: a subscription token for each channel asked for.
 */
public final class SubscribeChannels {
    public final List<Channel> channels = new ArrayList<>();

    public SubscribeChannels(JSONObject json) throws JSONException {
        // getJSONArray and getString throw JSONException when the array or a field is missing, so
        // one bad entry fails the whole answer instead of being skipped.
        JSONArray array = json.getJSONArray("channels");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            channels.add(new Channel(item.getString("channel"), item.getString("token")));
        }
    }

    public static final class Channel {
        public final String channel;
        public final String token;

        Channel(String channel, String token) {
            this.channel = channel;
            this.token = token;
        }
    }
}
