/*
 * Builds the list of SDK modules by reflecting over the MRGSModules entries, initialises each one,
 * and then passes lifecycle, config, event and integration callbacks to the modules that implement
 * the matching listener interface. The only state is the modules list: init fills it once, and
 * every dispatch method and hasModule read it, so before init they find nothing and do nothing.
 * Dispatch follows the order in which loadModules added the modules, which is the declaration
 * order of MRGSModules.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.content.Context;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import n7.Settings;

import config.ConfigUpdate;
import config.SdkContext;

import reporting.ErrorReporter;
import v7.IntegrationListener;
import v7.IntegrationResult;
import v7.InterceptRequest;

import x7.EventListener;

import y7.DeviceInfo;

public final class ModuleRegistry implements v7.IntegrationListener {

    /**
     * Empty until init has loaded at least one module; init uses emptiness as its "not yet loaded"
     * test.
     */
    private List<MRGSModule> modules = new ArrayList<>();

    /**
     * Creates an instance of every module class present at runtime. Entries whose class is absent,
     * or whose reflective creation yields no instance, are skipped without error, so the result
     * may be shorter than MRGSModules.values() or even empty.
     */
    private List<MRGSModule> loadModules() {
        ArrayList<MRGSModule> list = new ArrayList<>(MRGSModules.values().length);
        for (MRGSModules module : MRGSModules.values()) {
            String className = module.getClassName();
            if (ReflectionUtils.isClassExists(className)) {
                ReflectionUtils.ReflectiveInstance instance = ReflectionUtils.createInstance(className);
                if (instance.getInstance() != null) {
                    list.add((MRGSModule) instance.getInstance());
                }
            }
        }
        return list;
    }

    /**
     * Linear search by exact, case-sensitive name match; returns false before init has run.
     */
    public boolean hasModule(String name) {
        if (!this.modules.isEmpty()) {
            for (MRGSModule module : this.modules) {
                if (module.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getDeviceInfo(Context context) {
        return DeviceInfo.get(context);
    }

    public Settings getSettings() {
        return null;
    }

    public Storage getStorage() {
        return null;
    }

    /**
     * Runs only while the list is empty, so a later call after modules were loaded does nothing.
     * If no module class exists, the list stays empty and a later call tries loading again.
     */
    public void init(MRGService instance, MRGServiceParams serviceParams, Map options, Map extraParams) {
        if (this.modules.isEmpty()) {
            List<MRGSModule> loadModules = loadModules();
            // The list is stored before any module is initialised, so modules whose init returns
            // false or throws stay registered and still receive the dispatch calls below.
            this.modules = loadModules;
            for (MRGSModule mRGSModule : loadModules) {
                // Failures are handled one module at a time: a false result or any Throwable is
                // logged and reported, and the loop goes on to the next module.
                try {
                    if (mRGSModule.init(instance, serviceParams, options, extraParams)) {
                        MRGSLog.d(String.format("Module %s (%s) was initialised", mRGSModule.getName(), mRGSModule.getVersionString()));
                    } else {
                        MRGSLog.d("Couldn't initialise module " + mRGSModule.getName() + "!!!");
                        ErrorReporter.getInstance().reportInitFailure();
                    }
                } catch (Throwable th) {
                    MRGSLog.error("Couldn't initialise module " + mRGSModule.getName() + " : " + th.getMessage(), th);
                    ErrorReporter.getInstance().reportInitError(mRGSModule.getName(), th.getMessage());
                }
            }
        }
    }

    /**
     * Each dispatch method calls only the modules that implement the relevant listener and skips
     * the rest.
     */
    public void dispatchAppStart(Activity activity) {
        for (MRGSModule sdkModule : this.modules) {
            if (sdkModule instanceof ActivityLifecycleListener) {
                ((ActivityLifecycleListener) sdkModule).onAppStart(activity);
            }
        }
    }

    public void dispatchAppStop(Activity activity) {
        for (MRGSModule sdkModule : this.modules) {
            if (sdkModule instanceof ActivityLifecycleListener) {
                ((ActivityLifecycleListener) sdkModule).onAppStop(activity);
            }
        }
    }

    public void dispatchConfigUpdated(ConfigUpdate configUpdate) {
        for (MRGSModule sdkModule : this.modules) {
            if (sdkModule instanceof SdkContext.ConfigUpdateListener) {
                ((SdkContext.ConfigUpdateListener) sdkModule).onConfigUpdated(configUpdate);
            }
        }
    }

    public void dispatchEvent(String event) {
        for (MRGSModule sdkModule : this.modules) {
            if (sdkModule instanceof EventListener) {
                ((EventListener) sdkModule).onEvent(event);
            }
        }
    }

    public void dispatchStart(Activity activity) {
        for (MRGSModule sdkModule : this.modules) {
            if (sdkModule instanceof ActivityLifecycleListener) {
                ((ActivityLifecycleListener) sdkModule).onStart(activity);
            }
        }
    }

    public void dispatchStop(Activity activity) {
        for (MRGSModule sdkModule : this.modules) {
            if (sdkModule instanceof ActivityLifecycleListener) {
                ((ActivityLifecycleListener) sdkModule).onStop(activity);
            }
        }
    }

    /**
     * Forwards to each module that implements the same listener interface as this class, so the
     * registry acts as one listener for all of them.
     */
    @Override
    public void onIntegrationResult(IntegrationResult integrationResult) {
        for (MRGSModule sdkModule : this.modules) {
            if (sdkModule instanceof IntegrationListener) {
                ((IntegrationListener) sdkModule).onIntegrationResult(integrationResult);
            }
        }
    }

    @Override
    public void onInterceptRequest(InterceptRequest interceptRequest) {
        for (MRGSModule sdkModule : this.modules) {
            if (sdkModule instanceof IntegrationListener) {
                ((IntegrationListener) sdkModule).onInterceptRequest(interceptRequest);
            }
        }
    }
}
