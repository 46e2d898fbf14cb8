package supportrequest;

import app.auth.SupportAuthRequest;

import games.my.mrgs.support.MRGSMyGamesSupport;
import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig;

import java.util.List;

import supportauth.AuthCallback;
import supportauth.CancellableRequest;

/**
 * Makes the support login request of the widget: the user and device, the theme, the signed-in
 * accounts, and the language and extra parameters of the widget config.
 */
public final class RequestFactory {
    private final String projectId;
    private final MRGSMyGamesSupportWidgetConfig config;

    public RequestFactory(String projectId, MRGSMyGamesSupportWidgetConfig config) {
        this.projectId = projectId;
        this.config = config;
    }

    /**
     * The access token has no field in the support login; the request is signed as every SDK
     * request is.
     */
    public CancellableRequest createRequest(String accessToken,
                                            String userId,
                                            String openUdid,
                                            MRGSMyGamesSupport.WidgetTheme theme,
                                            List credentials,
                                            AuthCallback callback) {
        SupportAuthRequest request = SupportAuthRequest.create(projectId, userId);
        request.setDeviceId(openUdid);
        request.setTheme(theme.themeName);
        request.setAuthenticatedNetworks(credentials);
        request.setLang(config.getLanguage());
        request.setExtraParams(config.getExtraParameters());
        return request.subscribe(callback);
    }
}
