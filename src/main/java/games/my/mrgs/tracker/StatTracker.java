package games.my.mrgs.tracker;

import games.my.mrgs.utils.optional.BiConsumer;

/**
 * Holds the game's listener of the SDK's statistics events.
 */
public final class StatTracker {
    private static final StatTracker instance = new StatTracker();

    private volatile BiConsumer listener;

    public static StatTracker getInstance() {
        return instance;
    }

    public void setOnStatEventListener(BiConsumer listener) {
        this.listener = listener;
    }
}
