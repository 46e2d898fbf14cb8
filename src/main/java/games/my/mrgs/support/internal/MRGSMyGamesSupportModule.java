package games.my.mrgs.support.internal;

import tickets.CancelProfileDeletionHandler;
import tickets.DeleteProfileHandler;

import android.app.Activity;

import application.AuthStorage;

import config.ConfigUpdate;
import config.SdkContext;

import diagnostics.ErrorReporter;

import x7.EventListener;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.ApiUrlBuilder;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.MRGSModule;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.support.MRGSMyGamesSupport;
import games.my.mrgs.support.MRGSMyGamesSupportParams;

import supportutils.SupportParamsParser;

import java.util.Map;

/**
 * Wires the support module into the service: installs the real implementation in the shared
 * delegate and forwards app-start, config-update and notification events to it.
 */
final class MRGSMyGamesSupportModule extends MRGSLifecycleModule implements MRGSModule, EventListener {

    private void handleEvent(ConfigUpdate configUpdate) {
        ((MyGamesSupportDelegate) MRGSMyGamesSupport.getInstance()).onEvent(configUpdate);
    }

    @Override
    public void onEvent(String message) {
        ((MyGamesSupportDelegate) MRGSMyGamesSupport.getInstance()).onNotification(message);
    }

    public String getBuild() {
        return String.valueOf(11422);
    }

    @Override
    public String getName() {
        return MRGSModules.MY_GAMES_SUPPORT.moduleName;
    }

    public String getVersion() {
        return "6.27.0";
    }

    @Override
    public String getVersionString() {
        // Joins version and build with a colon, giving "6.27.0:11422".
        return getVersion() + ":" + getBuild();
    }

    @Override
    public boolean init(MRGService service, MRGServiceParams params, Map integrations, Map components) {
        ErrorReporter.get(MyGamesSupportSettings.class);

        String projectId = AuthStorage.getInstance().getProjectId();
        ApiUrlBuilder hostConfig = ((MRGServiceImpl) service).getHostConfig();
        // The settings and the implementation both accept null params; the implementation then
        // builds its formatter with a null host.
        MRGSMyGamesSupportParams supportParams = SupportParamsParser.parse(integrations, components);

        ((MyGamesSupportSettings) ErrorReporter.get(MyGamesSupportSettings.class)).setParams(supportParams);

        MyGamesSupportImpl myGamesSupport = new MyGamesSupportImpl(projectId, hostConfig, supportParams);
        ((MyGamesSupportDelegate) MRGSMyGamesSupport.getInstance()).setDelegate(myGamesSupport);

        MRGServiceImpl mrgService = (MRGServiceImpl) service;
        DeleteProfileHandler deleteProfileHandler = new DeleteProfileHandler(myGamesSupport);
        // Both event names map to the same handler instance, so either name triggers a profile
        // deletion request.
        mrgService.addListener("support_deleteProfile", deleteProfileHandler);
        mrgService.addListener("deleteProfile", deleteProfileHandler);

        CancelProfileDeletionHandler cancelProfileDeletionHandler = new CancelProfileDeletionHandler(myGamesSupport);
        mrgService.addListener("support_cancelProfileDeletion", cancelProfileDeletionHandler);
        mrgService.addListener("cancelProfileDeletion", cancelProfileDeletionHandler);

        // Config updates set the tracker's active and reset-on-connect flags on the
        // implementation.
        SdkContext.getInstance().addConfigUpdateListener(this::handleEvent);
        return true;
    }

    @Override
    public void onAppStart(Activity activity) {
        ((MyGamesSupportDelegate) MRGSMyGamesSupport.getInstance()).onAppStart(activity);
    }
}
