/*
 * Queues HTTP requests and sends them from a single low-priority worker thread, storing unsent
 * ones through RequestStorage. Callers add requests to bufferedRequests. The worker, started by
 * start(), first restores stored requests ahead of them. It then wakes every five seconds, or
 * sooner when signalled, ticks the session and event trackers and, through flushIfDue, moves the
 * buffer into inFlightRequests and sends each request synchronously. Results go to the
 * UploadListener given to start, and retryable failures other than 400 and 404 return to the
 * buffer. sendRequest is a separate asynchronous path outside the queue.
 */
package games.my.mrgs.internal;

import android.util.Log;

import apiconfig.ApiConfig;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.ReceiptCipher;
import games.my.mrgs.ScreenshotListener;
import games.my.mrgs.internal.api.ApiService;
import games.my.mrgs.internal.api.Call;
import games.my.mrgs.internal.api.DefaultApiService;
import games.my.mrgs.internal.api.HeaderInterceptor;
import games.my.mrgs.internal.api.HostProvider;
import games.my.mrgs.internal.api.HttpCallback;
import games.my.mrgs.internal.api.HttpClient;
import games.my.mrgs.internal.api.HttpRequest;
import games.my.mrgs.internal.api.HttpResponse;

import games.my.mrgs.internal.api.RequestFactory;
import games.my.mrgs.internal.api.RequestStorage;
import games.my.mrgs.internal.api.RetryInterceptor;
import games.my.mrgs.internal.api.SignatureInterceptor;
import games.my.mrgs.internal.utils.ThreadUtils;
import games.my.mrgs.tracker.EventTracker;
import games.my.mrgs.utils.MRGSThreadUtil;

import hosts.HostFallbackInterceptor;
import hosts.HostSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import session.SessionTracker;
import util.Checks;
import util.RequestUtils;

public abstract class RequestDispatcher {

    /**
     * Requests waiting for the next flush. Every access synchronises on this list, which also
     * guards the snapshot in scheduleSave.
     */
    private static final List<HttpRequest> bufferedRequests = new ArrayList<>();
    /**
     * Requests taken from the buffer for the current flush. The response handler removes each one
     * once it succeeds or fails, which lets the send loop move on.
     */
    private static final LinkedBlockingQueue<HttpRequest> inFlightRequests = new LinkedBlockingQueue<>();
    private static final RequestStorage storage = new RequestStorage();

    private static ApiService apiService;
    private static volatile HttpClient httpClient;
    /**
     * Set by start; every upload result path calls it, so sendRequest and flushes need start to
     * have run first.
     */
    private static MRGSTransferManager.UploadListener callback;
    private static SessionTracker sessionTicker;
    private static EventTracker eventTracker;
    /**
     * Written by startSession and stopSession; read by the worker through flushIfDue and
     * flushPending.
     */
    private static volatile boolean active;
    private static Thread worker;
    /**
     * Seconds from ReceiptCipher.currentTimeSeconds at session start, or zero after stopSession.
     */
    private static long sessionStartTime;
    /**
     * Created, together with wakeCondition, when the worker is first started. It is null before
     * that, which addRequestAndSignal checks.
     */
    private static ReentrantLock lock;
    private static Condition wakeCondition;

    /**
     * Inserts at the front on a background thread, so a flush that runs right after this returns
     * may not see the request yet. Null is ignored.
     */
    public static void prependRequest(HttpRequest request) {
        if (request == null) {
            return;
        }
        MRGSThreadUtil.invokeInBackground(() -> {
            synchronized (bufferedRequests) {
                bufferedRequests.add(0, request);
                MRGSLog.d("addToSendingBufferReadyObject: " + bufferedRequests.size());
            }
        });
    }

    /**
     * Like prependRequest but appends, so the request comes after everything already buffered in
     * the next flush.
     */
    public static void enqueueRequest(HttpRequest request) {
        if (request == null) {
            return;
        }
        MRGSThreadUtil.invokeInBackground(() -> {
            synchronized (bufferedRequests) {
                bufferedRequests.add(request);
                MRGSLog.d("addToSendingBufferReadyObject: " + bufferedRequests.size());
            }
        });

    }

    /**
     * Double-checked lazy creation: the volatile field publishes the built client to other
     * threads, and the second check under the class lock keeps two callers from building two
     * clients. Interceptors are added in this order: header, signature, host fallback, retry.
     * HostSettings gets both the primary and backup URLs.
     */
    public static HttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (RequestDispatcher.class) {
                if (httpClient == null) {
                    ApiConfig settings = ApiConfig.getInstance();
                    String primaryApi = settings.getPrimaryUrl();
                    String backupApi = settings.getBackupUrl();
                    ClientInfo dataStore = ((MRGServiceImpl) MRGService.getInstance()).getDataStore();
                    HostSettings resourceProvider = new HostSettings(primaryApi, backupApi, dataStore);
                    httpClient = new HttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(new HeaderInterceptor())
                            .addInterceptor(new SignatureInterceptor())
                            .addInterceptor(new HostFallbackInterceptor(resourceProvider))
                            .addInterceptor(new RetryInterceptor())
                            .build();
                }
            }
        }
        return httpClient;
    }

    /**
     * A null or empty body is reported as a failure with null request info, even though the HTTP
     * call itself succeeded.
     */
    private static void handleUploadSuccess(String responseData, MRGSMap paramsMap) {
        if (responseData == null || responseData.length() == 0) {
            callback.uploadFailed(null, "Load Data is null", paramsMap);
        } else {
            callback.uploadFinished(responseData, paramsMap);
        }
    }

    /**
     * Must run before startSession and before the worker ticks, because both use sessionTicker and
     * eventTracker.
     */
    private static void initClients() {
        ApiConfig settings = ApiConfig.getInstance();
        String primaryApi = settings.getPrimaryUrl();
        ClientInfo dataStore = ((MRGServiceImpl) MRGService.getInstance()).getDataStore();

        httpClient = getHttpClient();
        apiService = new DefaultApiService(primaryApi, dataStore);
        sessionTicker = SessionTracker.getInstance();
        eventTracker = EventTracker.getInstance();
    }

    /**
     * Needs start to have run, since it calls sessionTicker and eventTracker. Resetting
     * sessionStartTime here restarts the 15-second window checked in flushIfDue. The save stores
     * whatever is queued at that moment.
     */
    static void startSession() {
        active = true;
        sessionStartTime = ReceiptCipher.currentTimeSeconds();
        sessionTicker.onSessionStart();
        eventTracker.onSessionStart();
        scheduleSave();
    }

    /**
     * With active false, flushIfDue flushes on every worker tick and flushPending no longer
     * schedules saves.
     */
    static void stopSession() {
        active = false;
        sessionStartTime = 0;
    }

    /**
     * Stored requests go in front of anything enqueued before the worker started.
     */
    static void restoreBuffered() {
        synchronized (bufferedRequests) {
            bufferedRequests.addAll(0, storage.load());
        }
    }

    /**
     * Sends the request asynchronously right away. It is never added to the buffer, stored or
     * re-queued here. httpClient must already exist, through getHttpClient or start. The caller's
     * listener runs first; then the shared upload callback gets either the body or the failure
     * message with the request's params.
     */
    public static void sendRequest(HttpRequest request, final HttpCallback listener) {
        Checks.checkNotNull(request, "HttpRequest cannot be null.");
        Checks.checkNotNull(listener, "Callback cannot be null.");

        httpClient.newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onResponse(Call call, HttpResponse response) {
                listener.onResponse(call, response);
                if (response.isSuccessful()) {
                    MRGSMap info = RequestUtils.toMap(request);
                    handleUploadSuccess(response.getBody(), (MRGSMap) info.get("params"));
                } else {
                    MRGSMap info = RequestUtils.toMap(request);
                    RequestDispatcher.callback.uploadFailed(info, response.getMessage(), (MRGSMap) info.get("params"));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(call, e);
                MRGSMap info = RequestUtils.toMap(request);
                RequestDispatcher.callback.uploadFailed(info, e.getMessage(), (MRGSMap) info.get("params"));
            }
        });
    }

    /**
     * Sends synchronously on the calling thread after rewriting the host to the primary URL. Only
     * status 200 counts as success; for example, a 204 goes to onFailure with code 204. An
     * IOException reports code -1, which flushPending keeps for retry because it is neither 400
     * nor 404.
     */
    private static void executeRequest(HttpRequest e, ResponseCallback responseCallback) {

        final HttpResponse response;
        try {
            HttpRequest secureRequest = RequestFactory.withHost(ApiConfig.getInstance().getPrimaryUrl(), e);
            response = httpClient.newCall(secureRequest).execute();
        } catch (IOException ex) {
            responseCallback.onFailure(e, -1, new MRGSTransferManager.MRGSTransferException("IOException url = " + e.getUrl() + " message = " + ex.getMessage()));
            return;
        }

        int code = response.getCode();
        String result = response.getBody();
        if (code == 200) {
            responseCallback.onSuccess(e, result);
        } else {
            MRGSLog.vp("request url = " + e.getUrl());
            MRGSLog.vp("responseCode = " + code);
            MRGSLog.vp("response = " + result);
            responseCallback.onFailure(e, code, new MRGSTransferManager.MRGSTransferException("ResponseCode = " + code + " url = " + e.getUrl() + " response = " + response.getMessage()));
        }
    }

    /**
     * synchronized, so concurrent calls cannot create two workers. Later calls still replace the
     * callback and rerun initClients but reuse the existing thread.
     */
    static synchronized void start(MRGSTransferManager.UploadListener dataCallback) {
        callback = dataCallback;
        initClients();
        // Worker loop: wakes every 5 seconds or when signalled; an interrupt forces a flush.
        final Runnable workerTask = new Runnable() {

            @Override
            public void run() {
                HostProvider.getInstance().initialize();
                restoreBuffered();
                while (true) {
                    lock.lock();
                    try {

                        sessionTicker.onTick();
                        eventTracker.onTick();
                        flushIfDue();

                        // await releases the lock while waiting, which lets addRequestAndSignal
                        // take it to signal. A signal and the five-second timeout both lead to the
                        // next tick.
                        wakeCondition.await(5, TimeUnit.SECONDS);

                    } catch (InterruptedException e) {
                        // await clears the interrupted status when it throws, so after this forced
                        // flush the loop carries on.
                        flushPending();
                    } finally {
                        lock.unlock();
                    }
                }
            }
        };

        if (worker == null) {
            worker = new Thread(workerTask, "MRGSTransferManagerThreadV2");
            // The lock and condition are created before worker.start, so the worker never sees
            // them null.
            lock = new ReentrantLock();
            wakeCondition = lock.newCondition();
            worker.setPriority(Thread.MIN_PRIORITY);
            worker.start();
            // With crash reporting enabled, the worker thread is registered with
            // ScreenshotListener.watchThread.
            if (MRGService.getInstance().isCrashReportEnabled()) {
                ScreenshotListener.watchThread(worker);
            }
        }
    }

    /**
     * Skipped until the service reports it is initialised. The snapshot is taken while holding the
     * buffer lock, so the buffer cannot change mid-copy. In-flight requests are written first,
     * matching send order. Failures are only logged.
     */
    private static void scheduleSave() {
        if (!MRGService.getInstance().isInitialized()) {
            return;
        }
        ThreadUtils.invokeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (bufferedRequests) {
                        int size = bufferedRequests.size() + inFlightRequests.size();
                        List<HttpRequest> requestsToStore = new ArrayList<>(size);
                        requestsToStore.addAll(inFlightRequests);
                        requestsToStore.addAll(bufferedRequests);
                        storage.save(requestsToStore);
                    }

                } catch (Throwable e) {
                    Log.e("MRGService", e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Refreshes the API session first, even when nothing is sent. With a non-empty buffer and
     * reachability above zero, it moves every non-null buffered request into inFlightRequests and
     * sends them one by one. With no connection the buffer is left for a later flush.
     */
    private static void flushPending() {
        ((ApiSessionHandler) ApiConfig.getInstance()).refreshSession();
        boolean isBufferEmpty = false;
        synchronized (bufferedRequests) {
            isBufferEmpty = bufferedRequests.isEmpty();
        }

        if (isBufferEmpty == false) {
            if (MRGSDevice.getInstance().getReachability() > 0) {
                final ResponseCallback responseHandler = new ResponseCallback() {
                    @Override
                    public void onSuccess(HttpRequest request, String response) {
                        inFlightRequests.remove(request);
                        handleUploadSuccess(response, (MRGSMap) RequestUtils.toMap(request).get("params"));
                    }

                    @Override
                    public void onFailure(HttpRequest request, int code, Exception e) {
                        MRGSLog.vp("exception = " + e.getLocalizedMessage());
                        inFlightRequests.remove(request);
                        // Retryable failures go back to the end of the buffer, not to
                        // inFlightRequests, so they wait for the next flush instead of repeating
                        // in this one. A retryable request failing with 500 or -1 is kept; one
                        // failing with 400 or 404 is dropped. The upload callback hears of every
                        // failure either way.
                        if (request.isRetryable()) {
                            if (code != 400 && code != 404) {
                                synchronized (bufferedRequests) {
                                    bufferedRequests.add(request);
                                }
                            }
                        }
                        MRGSMap info = RequestUtils.toMap(request);
                        callback.uploadFailed(info, e.getMessage(), (MRGSMap) info.get("params"));
                    }
                };

                synchronized (bufferedRequests) {
                    // LinkedBlockingQueue rejects null elements, so nulls are removed before
                    // addAll.
                    bufferedRequests.removeAll(Collections.singleton(null));
                    inFlightRequests.addAll(bufferedRequests);
                    bufferedRequests.clear();
                }
                HttpRequest e;
                // peek leaves the head in place; both callback paths remove it, and that is what
                // advances the loop.
                while ((e = inFlightRequests.peek()) != null) {
                    executeRequest(e, responseHandler);
                }
            } else {
                MRGSLog.function();
                MRGSLog.vp("can`t send, no internet connection");
            }
        }

        // Saves only during an active session.
        if (active) {
            scheduleSave();
        }
    }

    /**
     * Unlike prependRequest, the insert happens synchronously on the caller's thread; only the
     * signal is posted to a background thread. Before start has created the lock, no signal is
     * sent and the request waits for the next timed flush.
     */
    public static void addRequestAndSignal(HttpRequest e) {
        synchronized (bufferedRequests) {
            bufferedRequests.add(0, e);
            MRGSLog.d("addToSendingBufferReadyObject: " + bufferedRequests.size());
        }
        Runnable task = new Runnable() {

            @Override
            public void run() {
                if (lock != null && wakeCondition != null) {
                    lock.lock();
                    // signal requires the lock to be held, hence the lock and unlock around it.
                    wakeCondition.signal();
                    lock.unlock();
                }
            }
        };
        ThreadUtils.invokeInBackground(task);
    }

    /**
     * Null until start has run initClients.
     */
    public static ApiService getApiService() {
        return apiService;
    }

    // Skips the flush once a session has been active for at least 15 seconds.
    private static void flushIfDue() {
        // For example, with sessionStartTime 100: at 110 the elapsed 10 seconds is under 15, so it
        // flushes; at 120 it returns. After stopSession, active is false and every tick flushes.
        if (active && (!active || ReceiptCipher.currentTimeSeconds() - sessionStartTime >= 15L)) {
            return;
        }
        flushPending();
    }

    /**
     * executeRequest reports here to flushPending's handler, and both methods must remove the
     * request from inFlightRequests.
     */
    interface ResponseCallback {

        void onSuccess(HttpRequest request, String response);

        void onFailure(HttpRequest request, int code, Exception ex);
    }
}
