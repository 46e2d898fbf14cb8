package channel;

/**
 * Follows one realtime channel subscription until it is closed.
 */
public interface ChannelListener {
    void onEvent(ChannelEvent event);

    void onError(Throwable error);

    void onClosed();
}
