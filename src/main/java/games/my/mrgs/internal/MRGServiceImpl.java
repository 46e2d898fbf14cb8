/*
 * Implements the service singleton. initService sets up logging, sessions, identifiers, modules,
 * the transfer manager, the store and purchase tracking in a fixed order, then registers lifecycle
 * callbacks and loads remote config. Foreground, background, pause and resume callbacks are
 * forwarded to the module registry, the store, sessions and the transfer layer. As the transfer
 * listener, it routes each upload result by its "action" string to listeners registered with
 * addListener, and it handles Tracking, ServerData and PromoBanners replies itself. Server data
 * reaches the delegate on the main thread through a handler keyed by message code.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSBroadcastReceiver;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSIntegrationCheckResult;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;
import games.my.mrgs.internal.diagnostics.DiagnosticsTracker;
import games.my.mrgs.internal.identifier.AdvertisingIdManager;
import games.my.mrgs.internal.identifier.OpenUdidManager;
import games.my.mrgs.internal.identifier.VendorIdManager;
import games.my.mrgs.internal.lifecycle.LifecycleListener;
import games.my.mrgs.internal.lifecycle.LifecycleTrackerBase;
import games.my.mrgs.internal.logger.MRGSFileLogger;
import games.my.mrgs.internal.logger.MRGSLogger;
import games.my.mrgs.internal.payautotracker.InAppPurchaseTracker;
import games.my.mrgs.internal.store.StoreConfigurator;
import games.my.mrgs.internal.store.StoreManager;
import util.ThreadUtils;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

import integration.IntegrationChecks;
import integration.ServiceHub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import setup.ConfigHolder;

import application.AuthStorage;

import params.ExtraParam;

import common.Anonymization;
import common.Preconditions;

import config.ConfigRegistry;
import config.ConfigStore;
import config.ConfigUpdate;

import session.ApiSessionProvider;

import n7.Settings;

public final class MRGServiceImpl extends MRGService
        implements MRGSTransferManager.Listener, ConfigRegistry.Listener
{
    /**
     * Passed to the purchase tracker and returned by getHostConfig, so the tracker and callers
     * share this one instance.
     */
    private final ApiUrlBuilderImpl apiUrlBuilder = new ApiUrlBuilderImpl();

    /**
     * Application context set by initService and replaceable through updateAppContext; it is null
     * before initialization, which trackReferral checks.
     */
    private Context appContext;
    /**
     * File logger created in initService; uploadFinished switches its sending on or off from the
     * server's "isTest" value.
     */
    private MRGSLogger logger;

    /**
     * Receives lifecycle, session event and config update dispatches, and is handed to integration
     * checks.
     */
    private final ModuleRegistry moduleRegistry = new ModuleRegistry();

    /**
     * Guarded by locking the list itself, not this, so add, remove and dispatch do not contend
     * with the service lock.
     */
    private final List<ActivityResultListener> activityResultListeners = new ArrayList<>();
    /**
     * Created in initService before the lifecycle listener is registered, because the start and
     * stop handlers call it.
     */
    private StoreManager storeManager;
    /**
     * Null until initService runs; getServerTime returns 0 in that case.
     */
    private ServerTimeClock serverTimeClock;

    /**
     * Keyed by the request's GET "action" value and guarded by this; each list holds listeners
     * without duplicates.
     */
    private final Map<String, List<MRGSTransferManager.Listener>> listenersByAction = new HashMap<>();

    /**
     * Created only when automatic payment tracking is enabled, and still null if create returns
     * null.
     */
    private InAppPurchaseTracker purchaseTracker;

    /**
     * Main-looper handler created in initService; it carries server data messages and the delayed
     * purchase check.
     */
    private Handler handler = null;

    /**
     * Set at the start of initService, so any later call is rejected even while the first is still
     * running on another path.
     */
    private boolean initStarted = false;
    /**
     * Set only after every init step has finished; checkIntegration reports a failure until then.
     */
    private boolean initialized = false;

    /**
     * Comes from params and can also be switched on, but never off, by an "isTest" value of "1" in
     * a server reply.
     */
    private boolean debuggable = false;
    private boolean testDevice = false;

    private boolean crashReportEnabled = false;

    private String utmSource = null;
    /**
     * Consumed by the first start that is not a resumed session; compareAndSet lets only one
     * background task see true.
     */
    private final AtomicBoolean firstStart = new AtomicBoolean(true);

    /**
     * Delayed runnable for the first purchase check; checkPurchases clears it whether the handler
     * or a config update runs first.
     */
    private Runnable pendingPurchaseCheck = null;

    /**
     * When null, ServerData and PromoBanners replies are logged as errors and not delivered.
     */
    private MRGSServerData.MRGSServerDataDelegate serverDataDelegate = null;

    private synchronized void initService(Context context,
                                          MRGServiceParams params,
                                          List modules,
                                          MRGSServerData.MRGSServerDataDelegate serverDataDelegate)
    {
        // A repeated call logs a warning, releases the hub and returns without touching any state
        // set up by the first call.
        if (initStarted) {
            MRGSLog.warning("MRGService initialization method was called more than once!");
            ServiceHub.get().release();
            return;
        }

        initStarted = true;

        // The diagnostics tracker brackets the whole init: start here, finish after initialized is
        // set.
        final DiagnosticsTracker tracker = SelfDiagnostics.instance;
        tracker.start();

        final long started = System.currentTimeMillis();

        MRGSLog.function();

        ServiceHub.get().setPackageName(context.getPackageName());
        ServiceHub.get().init();

        MRGSLog.d(String.format("MRGS Initialization (%s:%s)", "6.35.0", 11434));

        // context
        appContext = context.getApplicationContext();

        // server data
        this.serverDataDelegate = serverDataDelegate;

        // logger
        logger = MRGSFileLogger.newInstance(appContext);

        // store
        storeManager = new StoreManager(appContext);

        // time clock
        serverTimeClock = ServerTimeClock.getInstance(appContext);

        // logger
        MRGSLogImpl.getInstance().setLogger(logger);

        // configuration
        ApiSessionHandler apiSessionHandler = (ApiSessionHandler) ApiSessionProvider.getInstance();
        // Credentials go to the session handler before modules are initialised, so module requests
        // can be signed.
        apiSessionHandler.setAppId(params.getAppId());
        apiSessionHandler.setAppSecret(params.getAppSecret());

        // configure holder
        final ConfigHolder holder = ConfigHolder.getInstance();
        // Later reads such as holder.getParams() for payment tracking return the params stored
        // here.
        holder.setParams(params.copy());
        holder.setModules(modules);
        holder.setContext(appContext);

        // Flags must be applied before the identifier managers and modules below read debug and
        // anonymization state.
        applyParams(params);

        final MRGSPlatform platform = params.getPlatform();
        // The one anonymization flag drives limit tracking on every identifier manager configured
        // below.
        Anonymization.enabled = params.isUserAnonymizationEnabled();

        AdvertisingIdManager.init(platform, Anonymization.enabled);
        VendorIdManager.init(platform, Anonymization.enabled);
        OpenUdidManager.getInstance().setPlatform(platform);
        OpenUdidManager.getInstance().setLimitTracking(Anonymization.enabled);

        final Map moduleParams = holder.getModuleParams();
        final Map moduleInstances = holder.getModules();

        // Modules get this service, the holder's params, their own params and instances; the
        // lifecycle listener registered later relies on them already being set up.
        moduleRegistry.init(this, holder.getParams(), moduleParams, moduleInstances);

        // init handler
        createHandler();

        // remember the thread that initialised MRGS
        games.my.mrgs.InitThread.set(Thread.currentThread());

        MRGSLog.d("initialization MRGService!");

        // check version
        checkVersion();

        // create transfer manager
        MRGSTransferManager.init(logger, this);

        // The dispatcher takes the transfer manager's result handler, so MRGSTransferManager.init
        // has to run first.
        TransferDispatcher.start(MRGSTransferManager.getResultHandler());

        // send utm_source
        sendSourceTracking(appContext);

        // load server data
        if (serverDataDelegate != null) {
            @SuppressWarnings("deprecation")
            MRGSServerData serverData = MRGSServerData.getInstance();
            // Server data is enabled only when a delegate was passed; replies come back through
            // uploadFinished as action "ServerData".
            serverData.enable();
        }

        // init store manager
        StoreConfigurator.instance.configure(appContext, platform);

        // in app purchase tracker
        if (holder.getParams().isAutomaticPaymentTracking()) {
            String appId = params.getAppId();
            // The tracker shares apiUrlBuilder, so a later setHost also changes the host it uses.
            purchaseTracker = InAppPurchaseTracker.create(appContext, appId, apiUrlBuilder, platform);

            MRGSLog.d("MRGSInAppPurchaseTracker initialized: " + (purchaseTracker != null));

            if (purchaseTracker != null) {
                // The first purchase check waits 15000 ms, that is 15 s; a config update arriving
                // earlier runs checkPurchases and cancels this post.
                long delayMs = 15000L;
                pendingPurchaseCheck = () -> MRGServiceImpl.this.checkPurchases();
                handler.postDelayed(pendingPurchaseCheck, delayMs);
            }
        }
        // Registered after the store manager and modules exist, because the callbacks use both.
        registerActivityCallbacks();

        final ConfigStore configStore = (ConfigStore) ConfigRegistry.getInstance();
        getFeatureHandle();
        configStore.setDebugEnabled(false);
        // The listener is added before load, so a config produced by load reaches onConfigUpdated;
        // the store is also registered for transfer results with action "config".
        configStore.addListener(this);
        addListener("config", configStore);
        configStore.load();

        // Set last, so checkIntegration and isInitialized report false while any step above is
        // still running or has thrown.
        initialized = true;

        ServiceHub.get().onInitialized();

        tracker.finish();

        MRGSLog.d("[TIMING] MRGS.service() took " + (System.currentTimeMillis() - started) + " ms");
    }

    /**
     * Maps tracker events onto handlers: foreground and background become app start and stop, and
     * pause and resume become module stop and start.
     */
    private void registerActivityCallbacks() {
        SelfDiagnostics.instance.onLifecycleRegistered();

        LifecycleTrackerBase.getInstance().setOnLifecycleListener(new LifecycleListener() {
            @Override
            public void onForeground(final Activity activity) {
                MRGServiceImpl.this.handleApplicationStarted(activity);
            }

            @Override
            public void onBackground(final Activity activity) {
                MRGServiceImpl.this.handleApplicationStopped(activity);
            }

            @Override
            public void onActivityPaused(final Activity activity) {
                MRGServiceImpl.this.handleActivityPaused(activity);
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                MRGServiceImpl.this.handleActivityResumed(activity);
            }
        });
    }

    /**
     * Sends the install source once: the utmSource param wins, otherwise a string from the vendor
     * app is used. The "MRGSIsSourceSent" flag is set only in uploadFinished after an OK Tracking
     * reply for a VENDOR request, so the send is retried on each init until then.
     */
    private void sendSourceTracking(Context context)
    {
        @SuppressWarnings("SpellCheckingInspection")
        boolean sent = CryptoUtils.getBoolean("MRGSIsSourceSent", false);

        if (!sent) {
            String sourcename;

            if (MRGSStringUtils.isNotEmpty(utmSource)) {
                sourcename = utmSource;
            }
            else {
                sourcename = null;
                final String applicationPack = "com.my.games.vendorapp";
                try {
                    // If the vendor app is not installed this throws NameNotFoundException,
                    // sourcename stays null and nothing is sent.
                    Context vendor = context.createPackageContext(applicationPack, Context.CONTEXT_RESTRICTED);
                    String resourcePack = context.getPackageName();

                    // The resource is named after this app's package; for package
                    // "com.example.game" it looks up string "com.example.game", and getIdentifier
                    // returns 0 when it is absent.
                    int id = vendor.getResources().getIdentifier(resourcePack, "string", vendor.getPackageName());
                    if (id > 0) {
                        sourcename = vendor.getResources().getString(id);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    MRGSLog.d(String.format("Could not find source app %s", applicationPack));
                }
            }

            // A null or empty source sends nothing and leaves the sent flag unset.
            if (sourcename != null && sourcename.length() > 0) {
                MRGSMap data = new MRGSMap();
                data.put("GET", new MRGSMap("action", "Tracking"));
                data.put("POST", new MRGSMap("tracking", new MRGSMap("utm_source", sourcename)));
                // The VENDOR flag is read back from these sending params in uploadFinished to mark
                // the source as sent.
                data.put("SENDING_PARAMS", new MRGSMap("SEND_NOW", true).addObject("VENDOR", true));

                MRGSTransferManager.send(data);

                // Stored locally as soon as the request is queued, whether or not delivery
                // succeeds.
                CryptoUtils.putString("MRGSUtmSource", sourcename);

                MRGSBroadcastReceiver.onVendorReceive(context, sourcename);
            }
        }
    }

    /**
     * Runs from the delayed runnable or from onConfigUpdated. It first cancels the pending
     * runnable so the check is not repeated, then stops tracking when config disables it and
     * starts it otherwise.
     */
    private void checkPurchases() {
        // Unlocked read first, then a recheck under the lock, so a runnable cleared by another
        // thread is not removed twice.
        if (pendingPurchaseCheck != null) {
            synchronized (this) {
                if (pendingPurchaseCheck != null) {
                    handler.removeCallbacks(pendingPurchaseCheck);
                    pendingPurchaseCheck = null;
                }
            }
        }

        if (purchaseTracker != null) {
            ConfigUpdate config = ConfigRegistry.getInstance().getConfig();
            // A null config, when none has been loaded yet, falls through to starting tracking.
            if (config != null && config.isPaymentTrackerDisabled()) {
                purchaseTracker.stopTracking();
            }
            else {
                purchaseTracker.startTracking();
            }
        }
    }

    /**
     * Copies the debug, crash report, test device and UTM values from params into fields, and
     * mirrors the debug flag into the global DebugMode.
     */
    private void applyParams(MRGServiceParams params) {
        MRGSLog.function();

        debuggable = params.isDebuggable();
        crashReportEnabled = params.isCrashReportEnabled();
        testDevice = params.isTestDevice();

        utmSource = params.getUtmSource();

        games.my.mrgs.internal.DebugMode.enabled = debuggable;
    }

    /**
     * A copy of the action's listeners, taken under the lock that addListener and removeListener
     * hold, or null when the action has none.
     */
    private synchronized List<MRGSTransferManager.Listener> listenersFor(String action) {
        List<MRGSTransferManager.Listener> current = listenersByAction.get(action);
        return current == null ? null : new ArrayList<>(current);
    }

    /**
     * Callbacks run on a copy outside the lock, so a listener that calls addListener or
     * removeListener does not hit a ConcurrentModificationException; an action with no list
     * notifies nobody.
     */
    private void notifyUploadFailed(MRGSMap post, String error, MRGSMap result, String action) {
        List<MRGSTransferManager.Listener> listeners = listenersFor(action);

        if (listeners != null) {
            for (MRGSTransferManager.Listener listener : listeners) {
                listener.uploadFailed(post, error, result);
            }
        }
    }

    private void notifyUploadFinished(String jsonResponse, MRGSMap response, String action) {
        List<MRGSTransferManager.Listener> listeners = listenersFor(action);

        if (listeners != null) {
            for (MRGSTransferManager.Listener listener : listeners) {
                listener.uploadFinished(jsonResponse, response);
            }
        }
    }

    /**
     * A mismatch throws out of initService, so nothing after this point runs.
     */
    private void checkVersion() {
        boolean ok = DependencyVersionChecker.isVersionCompatible("6.35.0");
        if (!ok) {
            throw new RuntimeException("MRGService and MRGServiceDependencies have different version!!!");
        }
    }

    /**
     * Messages with code 1000 go to loadServerDataDidFinished and 1001 to
     * loadPromoBannersDidFinished. Any other code, a non-map obj or a null delegate returns false,
     * so the Handler falls back to its own handleMessage.
     */
    private void createHandler() {
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // The delegate is read when the message is delivered, not when it was posted.
                if (serverDataDelegate != null) {
                    if (message.arg1 == 1000) {
                        if (message.obj instanceof MRGSMap) {
                            serverDataDelegate.loadServerDataDidFinished((MRGSMap) message.obj);
                            return true;
                        }
                    }
                    else if (message.arg1 == 1001) {
                        if (message.obj instanceof MRGSMap) {
                            serverDataDelegate.loadPromoBannersDidFinished((MRGSMap) message.obj);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Initializes MRGS from the MRGService.xml config in the assets folder.
     *
     * @param context           - context
     * @param appId             - id of application from server
     * @param appSecret         - secret key from server
     * @param serverDataDelegate- listener for server data
     */
    public static void service(Context context, String appId, String appSecret, MRGSServerData.MRGSServerDataDelegate serverDataDelegate) {
        Preconditions.checkNotNull(context, "context cannot be null");
        Preconditions.checkNotEmpty(appId, "MRGS appId cannot be null or empty");
        Preconditions.checkNotEmpty(appSecret, "MRGS appSecret cannot be null or empty");

        ConfigHolder holder = ConfigHolder.getInstance();
        // Filling the holder from assets must succeed before the code-based service overload runs
        // with the holder's params.
        if (!holder.loadFromAssets(context, appId, appSecret)) {
            throw new IllegalArgumentException("Couldn't read MRGService.xml config! \nMake sure you put your xml config in root assets folder or use " +
                    "MRGService.service(Context, MRGServiceParams, List<MRGSModuleParams>, MRGSServerDataDelegate); to initialise MRGService through code. \n" +
                    "Learn more: https://sdk-docs.example/Doc/ru/install/android/#2-");
        }

        // No extra module params are passed; the params read from assets are used as they stand.
        service(context, holder.getParams(), Collections.EMPTY_LIST, serverDataDelegate);
    }

    /**
     * An activity pause is delivered to modules as a stop, with the time taken logged.
     */
    private void handleActivityPaused(final Activity activity)
    {
        MRGSLog.d("MRGService#onActivityPaused called: " + activity.getClass().getName());

        final long started = System.currentTimeMillis();

        moduleRegistry.dispatchStop(activity);

        MRGSLog.d("[TIMING] MRGService#onActivityPaused took " + (System.currentTimeMillis() - started) + "ms");
    }

    /**
     * An activity resume is delivered to modules as a start, after the diagnostics are told about
     * it.
     */
    private void handleActivityResumed(final Activity activity)
    {
        SelfDiagnostics.instance.onActivityResumed();

        MRGSLog.d("MRGService#onActivityResumed called: " + activity.getClass().getName());

        final long started = System.currentTimeMillis();

        moduleRegistry.dispatchStart(activity);

        MRGSLog.d("[TIMING] MRGService#onActivityResumed took " + (System.currentTimeMillis() - started) + "ms");
    }

    /**
     * On foreground the hub, store, transfer manager, dispatcher, session provider and modules are
     * told in this order, and then a start metric is queued in the background.
     */
    private void handleApplicationStarted(final Activity activity)
    {
        MRGSLog.d("App is starting");

        SelfDiagnostics.instance.onApplicationStarted();

        MRGSLog.d("MRGService#onApplicationStarted called: " + activity.getClass().getName());

        ServiceHub.get().onApplicationStarted();

        final long started = System.currentTimeMillis();

        storeManager.onAppStarted();

        MRGSTransferManager.onApplicationStarted();

        // The dispatcher is deactivated while the app is in the foreground and activated again in
        // handleApplicationStopped.
        TransferDispatcher.deactivate();

        final ApiSessionHandler sessionProvider = (ApiSessionHandler) ApiSessionProvider.getInstance();
        sessionProvider.onApplicationStarted();

        moduleRegistry.dispatchAppStart(activity);

        ThreadUtils.invokeInBackground(() -> {
            // The session state must already be updated by onApplicationStarted above. A resumed
            // session records kind 1, the first other start in this process records 3, and later
            // starts record 2.
            if (sessionProvider.isSessionResumed()) {
                MRGSMetrics.addMetric(-1, 1, 0, 1);
            } else if (firstStart.compareAndSet(true, false)) {
                MRGSMetrics.addMetric(-1, 1, 0, 3);
            } else {
                MRGSMetrics.addMetric(-1, 1, 0, 2);
            }
        });

        MRGSLog.d("[TIMING] MRGService#onApplicationStarted took " + (System.currentTimeMillis() - started) + "ms");
    }

    /**
     * Mirrors the start handler: the device, session, modules and transfer manager are told, the
     * dispatcher is activated, and the store stop runs on a background thread.
     */
    private void handleApplicationStopped(final Activity activity)
    {
        MRGSLog.d("App is closing");

        MRGSLog.d("MRGService#onApplicationStopped called: " + activity.getClass().getName());

        ServiceHub.get().onApplicationStopped();

        final long started = System.currentTimeMillis();

        ((DeviceImpl) MRGSDevice.getInstance()).onApplicationStopped();
        ((ApiSessionHandler) ApiSessionProvider.getInstance()).onApplicationStopped();

        moduleRegistry.dispatchAppStop(activity);

        MRGSTransferManager.onApplicationStopped();
        TransferDispatcher.activate();

        // The store stop runs on a background thread, so it may finish after this method has
        // returned.
        ThreadUtils.invokeInBackground(storeManager::onAppStopped);

        MRGSLog.d("[TIMING] MRGService#onApplicationStopped took " + (System.currentTimeMillis() - started) + "ms");
    }

    /**
     * Duplicates are skipped by equals; the list is put back each time, which is what stores a
     * newly created list for the action.
     */
    public synchronized void addListener(String action, MRGSTransferManager.Listener listener) {
        List<MRGSTransferManager.Listener> listeners = listenersByAction.get(action);

        if (null == listeners) {
            listeners = new LinkedList<>();
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        listenersByAction.put(action, listeners);
    }

    /**
     * Session events go straight to the module registry.
     */
    public void dispatchSessionEvent(String event) {
        moduleRegistry.dispatchEvent(event);
    }

    /**
     * Uses the same list lock as adding and dispatching.
     */
    public void removeActivityResultListener(ActivityResultListener listener) {
        synchronized (activityResultListeners) {
            activityResultListeners.remove(listener);
        }
    }

    /**
     * Emptied lists stay in the map; listenersFor then returns an empty copy and nobody is
     * notified.
     */
    public synchronized void removeListener(String action, MRGSTransferManager.Listener listener) {
        List<MRGSTransferManager.Listener> listeners = listenersByAction.get(action);

        if (null == listeners) {
            return;
        }

        listeners.remove(listener);
    }

    @Override
    public void checkIntegration() {
        // Same as checkIntegration with no callback, so a failure before init is only logged.
        checkIntegration(null);
    }

    @Override
    public Activity getCurrentActivity() {
        return LifecycleTrackerBase.getInstance().getCurrentActivity();
    }

    @Override
    public int getServerTime() {
        // Returns 0 before initialization or while the server time is still unknown; otherwise the
        // clock's seconds are cast to int.
        return null == serverTimeClock ? 0 : (int) serverTimeClock.getServerTimeSeconds();
    }

    @Override
    public boolean isAppActive() {
        // True while the lifecycle tracker reports started activities.
        return LifecycleTrackerBase.getInstance().hasActivitiesStarted();
    }

    @Override
    public boolean isCrashReportEnabled() {
        return crashReportEnabled;
    }

    @Override
    public boolean isDebuggable() {
        return debuggable;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean isTestDevice() {
        return testDevice;
    }

    /**
     * Returns true only when a referral request was queued. It returns false before init, with no
     * params, or when the "_mrgs_removed" marker is present. An OK Tracking reply then clears the
     * params and sets "MRGSIsRefferChecked" in uploadFinished.
     */
    public boolean trackReferral() {
        // send referral params
        if (appContext == null) {
            return false;
        }

        final Map<String, String> params = MRGSBroadcastReceiver.retrieveReferralParams();

        final MRGSMap referral = new MRGSMap();
        referral.putAll(params);

        if (referral.size() > 0) {
            if (referral.containsKey("_mrgs_removed")) {
                return false;
            }

            MRGSMap requestData = new MRGSMap();
            requestData.put("GET", new MRGSMap("action", "Tracking"));
            requestData.put("POST", new MRGSMap("tracking", referral));
            requestData.put("SENDING_PARAMS", new MRGSMap("SEND_NOW", true));

            MRGSTransferManager.send(requestData);

            return true;
        }

        return false;
    }

    /**
     * The AppsFlyer id of the device, when the app carries AppsFlyer.
     */
    public String getDeviceInfo() {
        return deviceinfo.DeviceIds.appsflyerId();
    }

    public String getSessionKey() {
        // appContext is passed through as it is, so it is null before initialization.
        return moduleRegistry.getDeviceInfo(appContext);
    }

    // only asks the module manager; no provider is handed out
    Settings getStatsProvider() {
        moduleRegistry.getSettings();
        return null;
    }

    public Context getContext() {
        return appContext;
    }

    @Override
    public void onConfigUpdated(ConfigUpdate data) {
        // Modules see the new config first; checkPurchases then applies the payment tracker switch
        // and cancels the delayed first check.
        moduleRegistry.dispatchConfigUpdated(data);

        checkPurchases();
    }

    public ApiUrlBuilder getHostConfig() {
        // setHost changes this same instance, so a host change also reaches the purchase tracker.
        return apiUrlBuilder;
    }

    // only asks the module manager; no options are handed out
    ServiceStub getSessionOptions() {
        moduleRegistry.getStorage();
        return null;
    }

    // only asks the module manager; no tracker is handed out
    Settings getAnalytics() {
        return getStatsProvider();
    }

    /**
     * The current user's id becomes the application's session id.
     */
    public void setSessionId(String userId) {
        ((ApplicationInfo) AuthStorage.getInstance()).setSessionId(userId);
    }

    // only asks the module manager; no handle is handed out
    ServiceHandle getFeatureHandle() {
        moduleRegistry.getStorage();
        return null;
    }

    @Override
    public void setHost(String host) {
        apiUrlBuilder.setHost(host);
    }

    public void setOnStatEventListener(BiConsumer listener) {
        MRGSLog.d("#setOnStatEventListener: " + listener);

        // Forwards the listener to the stat tracker singleton.
        games.my.mrgs.tracker.StatTracker.getInstance().setOnStatEventListener(listener);
    }

    @SuppressWarnings("WeakerAccess")
    public void sendCookies(String[] cookies) {
        MRGSMap data = new MRGSMap();

        for (int i = 0; i < cookies.length; i++) {
            data.addObject("" + i, cookies[i]);
        }

        MRGSMap requestData = new MRGSMap();
        requestData.put("GET", new MRGSMap("action", "mmCookieSend"));
        requestData.put("POST", new MRGSMap("cookie", data));
        requestData.put("SENDING_PARAMS", new MRGSMap("SEND_NOW", true).addObject("SECURE", true));

        MRGSTransferManager.send(requestData);
    }

    // handle upload fail
    @Override
    public void uploadFailed(MRGSMap data, String error, MRGSMap postParams) {

        // The action is read from data's path params, GET, action; if any level is missing the
        // method stops after logging and no listener is told.
        MRGSLog.error("uploadFailed error = " + error);

        if (null == data) {
            return;
        }

        MRGSMap params = (MRGSMap) data.valueForKey("params");

        if (null == params) {
            return;
        }

        MRGSMap get = (MRGSMap) params.valueForKey("GET");

        if (null == get) {
            return;
        }

        String action = (String) get.valueForKey("action");

        MRGSLog.error("action = " + action + " uploadFailed error = " + error);

        notifyUploadFailed(data, error, postParams, action);
    }

    // handle upload success
    @Override
    public void uploadFinished(String loadData, MRGSMap arguments) {

        // Parses the reply and notifies the action's listeners. It then updates the server clock,
        // handles Tracking OK replies, stops on errorText, and posts ServerData or PromoBanners
        // client maps to the main thread.
        MRGSLog.function();

        MRGSLog.d("loadData = " + loadData);

        MRGSMap result = MRGSJson.mapWithString(loadData);

        // A reply that is not JSON or has no "action" is dropped without notifying anyone.
        if (null == result || null == result.valueForKey("action")) {
            return;
        }

        if (result.containsKey("isTest")) {
            String isTest = (String) result.get("isTest");
            // "1" turns debuggable on, and any other value leaves it as it was; logger sending,
            // however, follows the value both ways.
            debuggable = debuggable || "1".equals(isTest);

            if (null != logger) {
                logger.setSendingEnabled("1".equals(isTest));
            }
        }

        final String action = result.valueForKey("action").toString();

        // Listeners are notified before the errorText check, so they also receive error replies.
        notifyUploadFinished(loadData, arguments, action);

        if (result.containsKey("currentTime")) {
            // currentTime must be a whole number of seconds; parseLong throws
            // NumberFormatException otherwise.
            long time = Long.parseLong(result.valueForKey("currentTime").toString());
            serverTimeClock.updateServerTime(time);
        }

        if (action.equals("Tracking")
                && result.containsKey("response")
                && result.get("response").equals("OK"))
        {
            MRGSBroadcastReceiver.removeReferralParams();

            CryptoUtils.putBoolean("MRGSIsRefferChecked", true);

            // Only source tracking requests carry VENDOR, so a referral Tracking reply does not
            // mark the source as sent.
            Object sendingParams = arguments.getFromPath("SENDING_PARAMS", "VENDOR");

            boolean vendorIncludedTag = false;

            if (sendingParams != null) {
                vendorIncludedTag = (Boolean) sendingParams;
            }

            if (vendorIncludedTag) {
                CryptoUtils.putBoolean("MRGSIsSourceSent", true);
            }
        }

        // A reply with errorText stops here, so ServerData and PromoBanners handling below is
        // skipped.
        Object errorObject = result.valueForKey("errorText");

        if (errorObject != null) {
            String errorText = errorObject.toString();

            MRGSLog.d("action = " + action);
            MRGSLog.d("errorText = " + errorText);

            return;
        }

        if (action.equals("ServerData")) {

            MRGSMap response = (MRGSMap) result.valueForKey("response");

            if (null != response) {

                MRGSMap client = (MRGSMap) response.valueForKey("client");

                if (serverDataDelegate == null) {
                    MRGSLog.error("_loadDelegate is null");
                    return;
                }

                // The client map is sent to the main thread with code 1000, which the handler
                // routes to loadServerDataDidFinished.
                if (null != client) {
                    Message message = new Message();
                    message.arg1 = 1000;
                    message.obj = client;

                    handler.sendMessage(message);
                }
            }
        } else if (action.equals("PromoBanners")) {
            // обработчик рекламных баннеров
            if (serverDataDelegate != null) {
                MRGSMap response = (MRGSMap) result.valueForKey("response");
                // Both a missing response and a missing client skip delivery; code 1001 routes to
                // loadPromoBannersDidFinished.
                MRGSMap client = response == null ? null : (MRGSMap) response.valueForKey("client");

                if (client != null) {
                    Message message = new Message();
                    message.arg1 = 1001;
                    message.obj = client;

                    handler.sendMessage(message);
                }
            }
            else {
                MRGSLog.error("_loadDelegate is null");
            }
        }
    }

    public void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent intent)
    {
        MRGSLog.d(String.format("MRGService.onActivityResult(%s, %d, %d, %s)", activity.getComponentName().flattenToShortString(), requestCode, resultCode, intent));

        synchronized (activityResultListeners) {
            // Iterates a copy while holding the lock, so a listener that removes itself on the
            // same thread does not break the loop.
            for (ActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
                listener.onActivityResult(activity, requestCode, resultCode, intent);
            }
        }
    }

    public void addActivityResultListener(ActivityResultListener listener) {
        synchronized (activityResultListeners) {
            // Null and duplicate listeners are ignored.
            if (listener != null && !activityResultListeners.contains(listener)) {
                activityResultListeners.add(listener);
            }
        }
    }

    //region MRGService facade

    @Override
    public void checkIntegration(Consumer callback)
    {
        // Before init, any callback gets a FAILED result and the hub is never asked.
        if (!initialized) {
            final String message = "MRGService wasn't initialised";
            MRGSLog.error("MRGService#checkIntegration failed: " + message);

            if (callback != null) {
                final MRGSIntegrationCheckResult result =
                        IntegrationChecks.createResult(MRGSIntegrationCheckResult.Status.FAILED, message);

                callback.accept(result);
            }

            return;
        }

        final MRGServiceParams params = ConfigHolder.getInstance().getParams();
        // The hub runs the checks with the holder's params and the module registry, and reports to
        // callback.
        ServiceHub.get().checkIntegration(params, moduleRegistry, callback);
    }

    //endregion MRGService facade

    public static synchronized void service(Context context, MRGServiceParams params, List<ExtraParam> moduleList, MRGSServerData.MRGSServerDataDelegate serverDataDelegate)
    {
        Preconditions.checkNotNull(context, "context cannot be null");

        Preconditions.checkNotNull(params, "MRGServiceParams cannot be null");

        // Synchronized on the class, and initService is guarded again by the instance's
        // initStarted flag.
        MRGServiceImpl instance = (MRGServiceImpl) MRGService.getInstance();
        instance.initService(context, params, moduleList, serverDataDelegate);
    }

    public static void updateAppContext(Context context) {
        if (context != null) {

            MRGServiceImpl instance = (MRGServiceImpl) MRGService.getInstance();

            // An Application is stored as it is and any other context is reduced to its
            // application context; null keeps the previous value.
            if (context instanceof Application) {
                instance.appContext = context;
            }
            else {
                instance.appContext = context.getApplicationContext();
            }
        }
        else {
            MRGSLog.error("setAppContext value is null!!!");
        }
    }
}
