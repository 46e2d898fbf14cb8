package auth;

import java.util.List;

/**
 * The support server's channel API: for a connected realtime client, it hands out a subscription
 * token per channel (as app.centrifuge.SubscribeChannels).
 */
public interface ChannelsApi {
    void subscribeChannels(String client, String requestToken, List<String> channels, AuthCallback callback);
}
