package games.my.mrgs.internal.identifier;

/**
 * An id that a source read, with whether the user limited ad tracking.
 */
public final class IdInfo implements AdvertisingIdSource.Info {
    private final String id;
    private final boolean limitAdTracking;

    public IdInfo(String id, boolean limitAdTracking) {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }

    @Override
    public boolean isLimitAdTrackingEnabled() {
        return limitAdTracking;
    }

    @Override
    public String getId() {
        return id;
    }
}
