package games.my.mrgs.internal;

import games.my.mrgs.CryptoUtils;

import application.AuthStorage;
import session.ApiSessionProvider;

/**
 * The application's session with the server: it keeps the credentials and reports each
 * foreground period (applicationRun) and its end (applicationExit). A start within 5 minutes of the
 * last stop resumes the session.
 */
public final class ApiSessionHandler extends ApiSessionProvider {
    private static final int RESUME_WINDOW_SECONDS = 300;

    private volatile int stoppedAt = 0;
    private volatile boolean sessionResumed = false;

    public void setAppId(String appId) {
        AuthStorage.getInstance().setAppId(appId);
    }

    public void setAppSecret(String appSecret) {
        AuthStorage.getInstance().setAppSecret(appSecret);
    }

    public boolean isSessionResumed() {
        return sessionResumed;
    }

    /**
     * The store that installed the application.
     */
    public String installSource() {
        return ((ApplicationInfo) AuthStorage.getInstance()).getInstallerPackageName();
    }

    public void onApplicationStarted() {
        sessionResumed = stoppedAt > 0 && CryptoUtils.currentTimeSeconds() - stoppedAt < RESUME_WINDOW_SECONDS;
        ApplicationInfo info = (ApplicationInfo) AuthStorage.getInstance();
        info.sendApplicationRun();
        info.registerApplicationOnce();
    }

    public void onApplicationStopped() {
        stoppedAt = CryptoUtils.currentTimeSeconds();
        ((ApplicationInfo) AuthStorage.getInstance()).reportApplicationExit();
    }
}
