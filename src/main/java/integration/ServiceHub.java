/*
 * Runs the SDK's integration check through one process-wide instance. A check runs the local
 * checks first and reports a failure at once. Otherwise it builds the request params, lets the
 * integration listener add to them, registers a one-shot listener for the integrationCheck action
 * and sends the request. Both outcomes end in finish, which tells the integration listener and
 * then the optional callback. The volatile flags record lifecycle calls that may come from any
 * thread; the foreground flag is sent with each request.
 */
package integration;

import games.my.mrgs.MRGSIntegrationCheckResult;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.optional.Consumer;

import v7.IntegrationListener;
import v7.IntegrationResult;
import v7.InterceptRequest;

/**
 * Runs the integration check: the local checks, then the "integrationCheck" request, to which the
 * modules add their own values; the server's verdict goes to the modules and to the caller.
 */
public final class ServiceHub {
    private static final ServiceHub instance = new ServiceHub();

    /**
     * Read when a request is built, so setPackageName must run before checkIntegration for the
     * name to be sent.
     */
    private volatile String packageName;
    private volatile boolean started;
    private volatile boolean initialized;
    private volatile boolean foreground;

    public static ServiceHub get() {
        return instance;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void init() {
        started = true;
    }

    /**
     * A repeated start gives up its claim; the first one stays in effect.
     */
    public void release() {
        MRGSLog.d("ServiceHub: repeated start released, initialised: " + initialized);
    }

    public void onInitialized() {
        // initialized becomes true only if init ran first; onInitialized before init leaves it
        // false.
        initialized = started;
    }

    public void onApplicationStarted() {
        foreground = true;
    }

    public void onApplicationStopped() {
        foreground = false;
    }

    public void checkIntegration(MRGServiceParams params, final IntegrationListener listener,
                                 final Consumer<MRGSIntegrationCheckResult> callback) {
        // The cast requires the service instance to be an MRGServiceImpl; any other type throws
        // ClassCastException here.
        final MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
        String problem = IntegrationChecks.findLocalProblem(service.getAppContext(), params);
        if (problem != null) {
            finish(listener, callback, MRGSIntegrationCheckResult.Status.FAILED, problem);
            return;
        }
        // The local checks passed, so params is non-null from here on; the listener sees the
        // request before it is sent and may add its own params.
        InterceptRequest request = new InterceptRequest();
        request.addParam("packageName", packageName);
        request.addParam("platform", params.getPlatform().platformName);
        request.addParam("foreground", foreground);
        listener.onInterceptRequest(request);

        // Registered before send so the listener is in place when the answer arrives; each
        // callback removes it first, so it handles a single answer.
        service.addListener("integrationCheck", new MRGSTransferManager.Listener() {
            @Override
            public void uploadFailed(MRGSMap data, String error, MRGSMap postParams) {
                service.removeListener("integrationCheck", this);
                finish(listener, callback, MRGSIntegrationCheckResult.Status.FAILED, error);
            }

            @Override
            public void uploadFinished(String response, MRGSMap postParams) {
                service.removeListener("integrationCheck", this);
                // A body that isn't JSON gives a null map, which ends as FAILED with the message
                // "null"; only a response.status equal to "OK" counts as SUCCESS.
                MRGSMap result = MRGSJson.mapWithString(response);
                Object status = result == null ? null : result.getFromPath("response", "status");
                Object message = result == null ? null : result.getFromPath("response", "message");
                finish(listener, callback, "OK".equals(status)
                        ? MRGSIntegrationCheckResult.Status.SUCCESS
                        : MRGSIntegrationCheckResult.Status.FAILED, String.valueOf(message));
            }
        });
        MRGSMap data = new MRGSMap();
        data.put("GET", new MRGSMap("action", "integrationCheck"));
        data.put("POST", new MRGSMap("integration", request.getParams()));
        data.put("SENDING_PARAMS", new MRGSMap("SEND_NOW", true));
        MRGSTransferManager.send(data);
    }

    /**
     * The listener always gets the status name and the message as a map; the callback is skipped
     * when null.
     */
    private static void finish(IntegrationListener listener, Consumer<MRGSIntegrationCheckResult> callback,
                               MRGSIntegrationCheckResult.Status status, String message) {
        MRGSMap data = new MRGSMap("status", status.name()).addObject("message", message);
        listener.onIntegrationResult(new IntegrationResult(data));
        if (callback != null) {
            callback.accept(IntegrationChecks.createResult(status, message));
        }
    }
}
