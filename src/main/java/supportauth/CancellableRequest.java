package supportauth;

/**
 * A request under way; dispose() drops its answer.
 */
public interface CancellableRequest {
    void dispose();
}
