package channel;

import org.json.JSONObject;

/**
 * One publication received on a realtime channel.
 */
public final class ChannelEvent {
    public final String channel;
    public final JSONObject data;

    public ChannelEvent(String channel, JSONObject data) {
        this.channel = channel;
        this.data = data;
    }
}
