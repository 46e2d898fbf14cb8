package games.my.mrgs;

/**
 * The store platform the application runs on; platformName is its name in configs and JSON.
 */
public enum MRGSPlatform {
    ANDROID("android"),
    HUAWEI("huawei"),
    FACEBOOK_CLOUD("facebook_cloud");

    public final String platformName;

    MRGSPlatform(String platformName) {
        this.platformName = platformName;
    }

    /**
     * @throws IllegalArgumentException for an unknown name
     */
    public static MRGSPlatform from(String name) {
        for (MRGSPlatform platform : values()) {
            if (platform.platformName.equalsIgnoreCase(name)) {
                return platform;
            }
        }
        throw new IllegalArgumentException("Unknown MRGS platform: " + name);
    }
}
