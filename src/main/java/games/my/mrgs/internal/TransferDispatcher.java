/*
 * Queues outgoing requests and sends them from one low-priority background thread. Requests wait
 * in sendingBuffer, move into pendingQueue at flush time, and are sent one by one, synchronously.
 * Results go to the ResultHandler given to start. While active, snapshots of both collections are
 * saved through PendingRequestStore, and they are restored to the head of the buffer when the
 * worker starts. start must run before activate, send or any flush, because it sets the handler,
 * client, services and lock.
 */
package games.my.mrgs.internal;

import android.util.Log;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.CrashReporter;
import games.my.mrgs.internal.api.ApiClient;
import games.my.mrgs.internal.api.Call;
import games.my.mrgs.internal.api.Callback;
import games.my.mrgs.internal.api.CommonHeadersInterceptor;
import games.my.mrgs.internal.api.HostProvider;
import games.my.mrgs.internal.api.HostSwapInterceptor;
import games.my.mrgs.internal.api.HttpResponse;

import games.my.mrgs.internal.api.PendingRequestStore;
import games.my.mrgs.internal.api.Request;
import games.my.mrgs.internal.api.RequestBuilder;
import games.my.mrgs.internal.api.RetryInterceptor;
import games.my.mrgs.internal.api.ServiceApi;
import games.my.mrgs.internal.api.ServiceApiImpl;
import games.my.mrgs.utils.MRGSThreadUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import application.AuthStorage;

import signing.Signer;
import signing.SigningInterceptor;

import common.Preconditions;
import games.my.mrgs.internal.api.RequestUtils;
import util.ThreadUtils;

import session.EventTracker;

public abstract class TransferDispatcher {

    /**
     * worker, lock and condition are created once by start, and enqueue signals condition to wake
     * the worker early.
     */
    private static Thread worker;
    private static ReentrantLock lock;
    private static Condition condition;

    /**
     * Invoked synchronously on the worker thread by sendRequest; statusCode is -1 for I/O errors.
     */
    interface TransferCallback {
        void onSuccess(Request request, String response);
        void onFailure(Request request, int statusCode, Exception error);
    }

    private static volatile boolean active;
    /**
     * Seconds timestamp taken by activate, reset to 0 by deactivate; flushIfDue measures its
     * 15-second window from it.
     */
    private static long activatedAt;
    private static MRGSTransferManager.ResultHandler resultHandler;


    private static volatile ApiClient apiClient;
    private static ServiceApi apiService;

    private static EventTracker sessionManager;
    private static games.my.mrgs.tracker.EventTracker eventTracker;

    /**
     * Requests waiting for the next flush. Every access synchronizes on this list, which also
     * guards the snapshot that includes pendingQueue.
     */
    private static final List sendingBuffer = new ArrayList();
    /**
     * Requests moved out of the buffer and being sent; the transfer callback removes each one
     * after its attempt.
     */
    private static final LinkedBlockingQueue pendingQueue = new LinkedBlockingQueue();
    private static final PendingRequestStore batchSender = new PendingRequestStore();


    public static void prependToBuffer(final Request request) {
        if (request != null) {
            // Insertion runs on a background thread, so the request may not be buffered yet when
            // this method returns, and its order relative to other calls is not fixed.
            MRGSThreadUtil.invokeInBackground(new Runnable() {
                @Override
                public void run() {
                    synchronized (sendingBuffer) {
                        sendingBuffer.add(0, request);
                        MRGSLog.d("addToSendingBufferReadyObject: " + sendingBuffer.size());
                    }
                }
            });
        }
    }

    public static void appendToBuffer(final Request request) {
        if (request != null) {
            MRGSThreadUtil.invokeInBackground(new Runnable() {
                @Override
                public void run() {
                    synchronized (sendingBuffer) {
                        sendingBuffer.add(request);
                        MRGSLog.d("addToSendingBufferReadyObject: " + sendingBuffer.size());
                    }
                }
            });
        }
    }

    /**
     * @return lazily initialized API client, built once and reused
     */
    public static ApiClient getApiClient() {
        // Double-checked locking on the volatile field builds the client once. The Signer receives
        // the app id and secret as read from AuthStorage at that moment.
        ApiClient result = apiClient;
        if (result == null) {
            synchronized(TransferDispatcher.class) {
                result = apiClient;
                if (result == null) {
                    AuthStorage authStorage = AuthStorage.getInstance();
                    String appId = authStorage.getAppId();
                    String appSecret = authStorage.getAppSecret();
                    ApiUrlBuilder hostConfig = ((MRGServiceImpl) MRGService.getInstance()).getHostConfig();
                    Signer signer = new Signer(appId, appSecret, hostConfig);

                    result = new ApiClient.ApiClientBuilder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(new RetryInterceptor())
                            .addInterceptor(new HostSwapInterceptor())
                            .addInterceptor(new SigningInterceptor(signer))
                            .addInterceptor(new CommonHeadersInterceptor())
                            .build();

                    apiClient = result;
                }
            }
        }
        return result;
    }

    private static void reportResult(String response, MRGSMap reserved) {
        // A null or empty body counts as a failed upload and is reported with null request params.
        if (response == null || response.length() == 0) {
            resultHandler.onUploadFailed(null, "Load Data is null", reserved);
        } else {
            resultHandler.onDataLoaded(response, reserved);
        }
    }

    /**
     * Initializes the static client and services.
     */
    private static void initServices() {
        String appId = AuthStorage.getInstance().getAppId();
        ApiUrlBuilder hostConfig = ((MRGServiceImpl) MRGService.getInstance()).getHostConfig();

        // getApiClient returns the existing client if there is one, so repeated start calls reuse
        // it, while apiService is rebuilt each time.
        apiClient = getApiClient();
        apiService = new ServiceApiImpl(appId, hostConfig);
        sessionManager = EventTracker.getInstance();
        eventTracker = games.my.mrgs.tracker.EventTracker.getInstance();
    }

    static void activate() {
        active = true;
        activatedAt = CryptoUtils.currentTimeSeconds();

        // Needs start to have run first, since sessionManager and eventTracker are set there.
        sessionManager.start();
        eventTracker.flush();

        sendBatchAsync();
    }

    static void deactivate() {
        active = false;
        activatedAt = 0;
    }

    // Puts previously saved requests at the head of the buffer
    static void restorePending() {
        synchronized (sendingBuffer) {
            // Saved requests go before anything already buffered, keeping their loaded order at
            // the head.
            sendingBuffer.addAll(0, batchSender.loadRequests());
        }
    }

    /**
     * Sends the request asynchronously.
     * @param request - request to send
     * @param callback - OnResponse/Failed callbacks
     */
    public static void send(final Request request, final Callback callback) {
        // Sends outside the worker loop through the shared client, so apiClient must already
        // exist, which getApiClient or start ensures.
        Preconditions.checkNotNull(request, "HttpRequest cannot be null.");
        Preconditions.checkNotNull(callback, "Callback cannot be null.");
        Callback newCallback = new Callback() {
            @Override
            public void onResponse(Call call, HttpResponse response) {
                // The caller's callback runs first, then the result handler.
                callback.onResponse(call, response);

                // Whatever isSuccessful accepts is reported as loaded, while flushQueue accepts
                // only 200.
                if (response.isSuccessful()) {
                    MRGSMap requestParams = RequestUtils.getParams(request);
                    String responseBody = response.getBody();
                    reportResult(responseBody, (MRGSMap) requestParams.get("params"));
                    return;
                }

                final MRGSMap requestParams = RequestUtils.getParams(request);
                resultHandler.onUploadFailed(requestParams, response.getMessage(), (MRGSMap) requestParams.get("params"));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);

                final MRGSMap requestParams = RequestUtils.getParams(request);
                resultHandler.onUploadFailed(requestParams, e.getMessage(), (MRGSMap) requestParams.get("params"));
            }
        };
        apiClient.newCall(request).enqueue(newCallback);
    }

    private static void sendRequest(Request request, TransferCallback callback) {
        HttpResponse response;

        try {
            // Auth is applied to a new request on each attempt, and the unsigned original is what
            // stays queued.
            Request signedRequest = RequestBuilder.withAuth(AuthStorage.getInstance().getAppId(), request);
            response = apiClient.newCall(signedRequest).execute();
        } catch (IOException e) {
            MRGSTransferManager.MRGSTransferException error =
                    new MRGSTransferManager.MRGSTransferException("IOException url = " + request.getUrl() + " message = " + e.getMessage());
            // I/O failures reach the callback with status -1, which onFailure treats as retryable.
            callback.onFailure(request, -1, error);
            return;
        }
        int code = response.getCode();
        String responseBody = response.getBody();

        // Only 200 counts as success, so a 204 goes to onFailure with code 204.
        if (code == HttpURLConnection.HTTP_OK) {
            callback.onSuccess(request, responseBody);
        } else {
            MRGSLog.vp("request url = " + request.getUrl());
            MRGSLog.vp("responseCode = " + code);
            MRGSLog.vp("response = " + responseBody);

            MRGSTransferManager.MRGSTransferException exception =
                    new MRGSTransferManager.MRGSTransferException("ResponseCode = " + code + " url = " + request.getUrl() + " response = " + response.getMessage());
            callback.onFailure(request, code, exception);
        }
    }


    static synchronized void start(MRGSTransferManager.ResultHandler handler) {
        TransferDispatcher.resultHandler = handler;

        initServices();

        // The worker is created once; later calls only refresh the handler and services.
        if (worker == null) {

            // Each pass flushes session and tracker data, flushes the buffer when due, then waits
            // up to 5 seconds or until enqueue signals.
            Runnable loopBody = () -> {
                HostProvider.getInstance().schedulePing();
                restorePending();

                while (true) {
                    lock.lock();
                    try {
                        sessionManager.flush();
                        eventTracker.flushIfDue();
                        TransferDispatcher.flushIfDue();
                        TransferDispatcher.condition.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // An interrupt forces a full flush regardless of the 15-second window, and
                        // the loop keeps running.
                        TransferDispatcher.flushQueue();
                    } finally {
                        lock.unlock();
                    }
                }
            };

            worker = new Thread(loopBody, "MRGSTransferManagerThreadV2");
            // lock and condition are assigned before worker.start(), so the loop never sees them
            // null.
            lock = new ReentrantLock();
            condition = lock.newCondition();

            worker.setPriority(Thread.MIN_PRIORITY);
            worker.start();

            if (MRGService.getInstance().isCrashReportEnabled()) {
                CrashReporter.watchThread(worker);
            }
        }
    }

    private static void sendBatchAsync() {
        final MRGService service = MRGService.getInstance();
        // Nothing is saved before the service reports itself initialized.
        if (!service.isInitialized()) {
            return;
        }

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (sendingBuffer) {
                        // Pending requests come first in the snapshot, matching their send order
                        // ahead of the buffer.
                        int newRequestsCount = sendingBuffer.size() + pendingQueue.size();
                        ArrayList requests = new ArrayList(newRequestsCount);
                        requests.addAll(pendingQueue);
                        requests.addAll(sendingBuffer);

                        // restorePending later loads this combined list back to the head of the
                        // buffer.
                        batchSender.saveRequests(requests);
                    }
                } catch (Throwable t) {
                    Log.e("MRGService", t.getMessage(), t);
                }
            }
        });
    }

    // While active, skips flushing once 15 seconds have passed since activation
    private static void flushIfDue() {
        // If activated at t=100, a pass at t=110 flushes and one at t=116 skips. While inactive,
        // every pass flushes.
        if (active && CryptoUtils.currentTimeSeconds() - activatedAt >= 15) {
            return;
        }
        flushQueue();
    }

    private static void flushQueue() {
        // Casts the AuthStorage instance to ApplicationInfo, so it must implement that type.
        ApplicationInfo info = (ApplicationInfo) AuthStorage.getInstance();
        info.updateDailySessionKeys();

        boolean isFlushNeeded;
        synchronized (sendingBuffer) {
            isFlushNeeded = !sendingBuffer.isEmpty();
        }

        if (isFlushNeeded) {
            // With no reachability the buffer is left as it is for a later pass.
            if (MRGSDevice.getInstance().getReachability() > 0) {
                TransferCallback transferCallback = new TransferCallback() {
                    @Override
                    public void onSuccess(Request request, String response) {
                        // Removing the request from pendingQueue lets the send loop below advance;
                        // without it, the same request would be peeked forever.
                        TransferDispatcher.pendingQueue.remove(request);
                        reportResult(response, (MRGSMap) RequestUtils.getParams(request).get("params"));
                    }

                    @Override
                    public void onFailure(Request request, int statusCode, Exception exception) {
                        MRGSLog.vp("exception = " + exception.getLocalizedMessage());
                        pendingQueue.remove(request);

                        // Retryable requests go back to the buffer, not the pending queue, so they
                        // wait for a later flush. 400 and 404 are never retried, while the -1 from
                        // I/O errors is.
                        if (request.isRetryable() && statusCode != 400 && statusCode != 404) {
                            synchronized (sendingBuffer) {
                                TransferDispatcher.sendingBuffer.add(request);
                            }
                        }
                        MRGSMap requestParams = RequestUtils.getParams(request);
                        resultHandler.onUploadFailed(requestParams, exception.getMessage(), (MRGSMap) requestParams.get("params"));
                    }
                };
                synchronized (sendingBuffer) {
                    // Nulls are dropped first because LinkedBlockingQueue rejects null elements.
                    sendingBuffer.removeAll(Collections.singleton(null));
                    pendingQueue.addAll(sendingBuffer);
                    sendingBuffer.clear();
                }

                // Requests are sent one at a time on this thread. Each callback removes its own
                // request, so the loop ends once all have been tried.
                while (true) {
                    Request request = (Request) TransferDispatcher.pendingQueue.peek();
                    if (request == null) {
                        break;
                    }
                    sendRequest(request, transferCallback);
                }
            } else {
                MRGSLog.function();
                MRGSLog.vp("can`t send, no internet connection");
            }
        }

        // While active, each flush ends by saving the current buffer and pending queue.
        if (active) {
            sendBatchAsync();
        }
    }

    public static void enqueue(final Request request) {
        synchronized (sendingBuffer) {
            // Added at the head, so this request is sent before those already buffered; the buffer
            // lock is taken on the caller's thread.
            sendingBuffer.add(0, request);
            MRGSLog.d("addToSendingBufferReadyObject: " + sendingBuffer.size());
        }
        // Wakes the worker from its 5-second wait, from another thread. Before start has created
        // the lock, nothing is signalled, and the request waits for the first pass.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (lock == null || condition == null) {
                    return;
                }
                lock.lock();
                condition.signal();
                lock.unlock();
            }
        });
    }

    // Returns the current API service
    public static ServiceApi getApiService() {
        return apiService;
    }
}
