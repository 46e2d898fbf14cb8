/*
 * Finds optional modules by reflection and passes lifecycle, remote config, user and integration
 * events on to them. initModules loads the modules listed in MRGSModules and initialises each in
 * turn. Every dispatch method then walks that list and calls only the modules that implement the
 * matching listener interface. Before initModules runs the list is empty, so dispatches do
 * nothing. The class also implements IntegrationListener and forwards both of its callbacks to
 * modules that implement it too.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.RemoteConfig;
import config.RemoteConfigManager;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import integration.IntegrationListener;
import integration.IntegrationReporter;
import integration.IntegrationResult;
import integration.InterceptedRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import settings.SettingsHandle;
import tracking.TrackerHandle;
import user.UserChangeListener;
import util.AppInfoUtils;

@Keep
@SuppressWarnings("unused")
public final class ModuleManager implements IntegrationListener {

    /**
     * initModules replaces this list as a whole. While it is empty, every dispatch loop does
     * nothing and initModules will try loading again.
     */
    private List<Module> modules = new ArrayList<>();

    public ModuleManager() {
    }

    /**
     * Builds one instance per enum entry whose class can be loaded, using its no-argument
     * constructor. Private constructors work too, since createInstance makes them accessible.
     * Entries whose class is missing or fails to construct are skipped, so the result can be
     * shorter than the enum or empty. Each instance is cast to Module.
     */
    private List<Module> loadModules() {
        List<Module> result = new ArrayList<>(MRGSModules.values().length);

        for (MRGSModules module : MRGSModules.values()) {

            String className = module.getClassName();

            // Try to load class
            if (ReflectionUtils.isClassExists(className)) {
                ReflectionUtils.ReflectiveInstance instance =
                        ReflectionUtils.createInstance(className);

                if (instance.getInstance() != null) {
                    result.add((Module) instance.getInstance());
                }
            }
        }
        return result;
    }

    @NonNull
    public String getAppInfo(Context context) {
        return AppInfoUtils.getAppInfo(context);
    }

    /**
     * Always null here, as are getTracker and getRequestHandler.
     */
    public SettingsHandle getSettings() {
        return null;
    }

    @Nullable
    public TrackerHandle getTracker() {
        return null;
    }

    public ServiceHandle getRequestHandler() {
        return null;
    }

    /**
     * Runs only while the module list is empty, so a second call after a non-empty load does
     * nothing. Modules are initialised in enum order. A false return is logged and reported as an
     * init failure. A thrown error is logged and reported with the module name. In both cases the
     * loop moves on, and the failed module stays in the list and still receives dispatched events.
     */
    public void initModules(MRGService service, MRGServiceParams params, Map serviceConfig, Map value) {
        if (modules.isEmpty()) {
            modules = loadModules();
            for (Module module : modules) {
                try {

                    if (module.init(service, params, serviceConfig, value)) {
                        MRGSLog.d(String.format("Module %s (%s) was initialised", module.getName(), module.getVersionString()));
                    } else {
                        MRGSLog.d("Couldn't initialise module " + module.getName() + "!!!");
                        IntegrationReporter.getInstance().reportInitFailure();
                    }

                } catch (Throwable e) {
                    MRGSLog.error("Couldn't initialise module " + module.getName() + " : " + e.getMessage(), e);
                    IntegrationReporter.getInstance().reportModuleError(module.getName(), e.getMessage());
                }
            }
        }
    }

    /**
     * Context may be null here, unlike dispatchAppStop. Only dispatchConfigUpdated catches errors
     * per module, so an exception thrown by a listener in the other dispatch methods ends the loop
     * for the modules after it.
     */
    public void dispatchAppStart(@Nullable Activity context) {
        for (Module module : modules) {
            if (module instanceof LifecycleModule) {
                ((LifecycleModule) module).onAppStart(context);
            }
        }
    }

    public void dispatchAppStop(@NonNull Activity context) {
        for (Module module : modules) {
            if (module instanceof LifecycleModule) {
                ((LifecycleModule) module).onAppStop(context);
            }
        }
    }

    /**
     * Each listener failure is caught and logged per module, so one throwing module does not keep
     * the config from the rest.
     */
    public void dispatchConfigUpdated(@NonNull RemoteConfig config) {
        for (Module module : modules) {
            if (module instanceof RemoteConfigManager.ConfigListener) {
                try {
                    ((RemoteConfigManager.ConfigListener) module).onConfigUpdated(config);
                } catch (Throwable e) {
                    MRGSLog.error("Couldn't send remote config to " + module.getName() +
                            " cause: ", e);
                }
            }
        }
    }

    /**
     * A null userId is passed unchanged to every UserChangeListener module.
     */
    public void dispatchUserChanged(@Nullable String userId) {
        for (Module module : modules) {
            if (module instanceof UserChangeListener) {
                ((UserChangeListener) module).onUserChanged(userId);
            }
        }
    }

    /**
     * These per-activity callbacks go to onStart and onStop of LifecycleModule, separate from the
     * app-level onAppStart and onAppStop.
     */
    public void dispatchStart(Activity activity) {
        for (Module module : modules) {
            if (module instanceof LifecycleModule) {
                ((LifecycleModule) module).onStart(activity);
            }
        }
    }

    public void dispatchStop(Activity activity) {
        for (Module module : modules) {
            if (module instanceof LifecycleModule) {
                ((LifecycleModule) module).onStop(activity);
            }
        }
    }

    /**
     * Forwarded in load order to modules that are themselves IntegrationListeners.
     */
    @Override
    public void onIntegrationResult(IntegrationResult result) {
        for (Module module : modules) {
            if (module instanceof IntegrationListener) {
                ((IntegrationListener) module).onIntegrationResult(result);
            }
        }
    }

    @Override
    public void onInterceptRequest(InterceptedRequest request) {
        for (Module module : modules) {
            if (module instanceof IntegrationListener) {
                ((IntegrationListener) module).onInterceptRequest(request);
            }
        }
    }
}
