package x7;

/**
 * A module told of the SDK's session events.
 */
public interface EventListener {
    void onEvent(String event);
}
