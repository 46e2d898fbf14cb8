package application;

import games.my.mrgs.internal.ApplicationInfo;

/**
 * The application's identity for the SDK: its MRGS app id and secret, and the facts about the
 * installed application and its session (ApplicationInfo is the one implementation).
 */
public abstract class AuthStorage {
    private static volatile AuthStorage instance;

    private volatile String appId;
    private volatile String appSecret;

    public static AuthStorage getInstance() {
        AuthStorage local = instance;
        if (local == null) {
            synchronized (AuthStorage.class) {
                local = instance;
                if (local == null) {
                    instance = local = new ApplicationInfo();
                }
            }
        }
        return local;
    }

    public static AuthStorage getAppInfo() {
        return getInstance();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * The REST API's project is the MRGS application.
     */
    public String getProjectId() {
        return appId;
    }

    /**
     * The REST API's access token: this SDK signs its requests with the secret instead, so it
     * holds none.
     */
    public String getAccessToken() {
        return null;
    }

    public abstract String getSessionId();

    public abstract String getInstallId();

    public abstract String getApplicationBuild();

    public abstract String getApplicationBundleName();

    public abstract String getApplicationVersion();

    public abstract String getPackageName();
}
