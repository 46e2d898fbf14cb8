package games.my.mrgs.support.internal;

import tickets.MessageFormatter;
import tickets.TicketApi;
import tickets.TicketApiImpl;
import tickets.TicketListener;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.ConfigUpdate;

import credentials.CredentialsProvider;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.internal.ApiUrlBuilder;
import games.my.mrgs.internal.api.ApiClient;
import games.my.mrgs.support.MRGSMyGamesSupport;
import games.my.mrgs.support.MRGSMyGamesSupportParams;
import games.my.mrgs.support.MRGSMyGamesSupportTicket;
import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig;
import games.my.mrgs.support.SupportNotificationListener;
import games.my.mrgs.support.internal.ui.support.MyGamesSupportActivity;
import games.my.mrgs.support.internal.ui.support.UiCallbackProxy;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.MRGSThreadUtil;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

import helpers.NetworkUtils;
import common.Preconditions;

import app.support.CredentialsAggregator;

import supportutils.ActivityUtils;
import supportutils.DialogStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Real support implementation. Concurrent create or cancel requests are merged: one network call
 * is made, and every waiting callback gets its result on the UI thread.
 */
public final class MyGamesSupportImpl extends MRGSMyGamesSupport implements TicketListener {

    private static final String TAG = MyGamesSupportImpl.class.getSimpleName();

    /**
     * Guarded by its own monitor. A non-empty list means a create request is already in flight.
     */
    private final List<BiConsumer<MRGSMyGamesSupportTicket, MRGSError>> pendingCreateCallbacks = new ArrayList<>();
    /**
     * Keyed by ticket id and guarded by its own monitor. A non-empty list means a cancel for that
     * id is in flight.
     */
    private final Map<Long, List<Consumer<MRGSError>>> pendingCancelCallbacks = new HashMap<>();
    private final MessageFormatter hostConfig;
    private final TicketApi ticketApi;
    private final TicketManager ticketManager;

    private String customUserId;

    private MRGSMap pendingNotification = null;
    private SupportNotificationListener notificationListener;

    // While the support screen is open, ticket tracking stays stopped.
    private boolean uiOpen = false;

    MyGamesSupportImpl(@NonNull String projectId,
                       @NonNull ApiUrlBuilder urlBuilder,
                       @Nullable MRGSMyGamesSupportParams params) {
        this.hostConfig = new MessageFormatter(params != null ? params.getHost() : null);
        this.ticketApi = new TicketApiImpl(projectId, urlBuilder, hostConfig, new ApiClient(), this);

        CredentialsProvider credentials = CredentialsAggregator.create();
        this.ticketManager = new TicketManager(projectId, hostConfig, ticketApi, credentials);
    }

    /**
     * A non-empty custom user id wins over the current MRGS user. Empty strings count as absent,
     * so null means no user could be resolved.
     */
    @Nullable
    private String resolveUserId() {
        String userId = getCustomUserId();
        if (MRGSStringUtils.isNotEmpty(userId)) {
            return userId;
        }
        userId = MRGSUsers.getInstance().getCurrentUserId();
        if (MRGSStringUtils.isNotEmpty(userId)) {
            return userId;
        }
        return null;
    }

    // Only the first waiting callback starts a request; later ones wait for its result.
    private void enqueueTicketRequest(@NonNull String userId,
                                      @NonNull String openUdid,
                                      @NonNull BiConsumer<MRGSMyGamesSupportTicket, MRGSError> callback) {
        // The check and the add happen under one lock, so two concurrent callers cannot both see
        // an empty list and send two requests.
        synchronized (pendingCreateCallbacks) {
            if (pendingCreateCallbacks.isEmpty()) {
                pendingCreateCallbacks.add(callback);
                ticketApi.createTicket(userId, openUdid);
            } else {
                pendingCreateCallbacks.add(callback);
            }
        }
    }

    private void setPendingNotification(@NonNull MRGSMap message) {
        pendingNotification = message;
    }

    private void showErrorDialog(@NonNull final Activity activity,
                                 @NonNull final MRGSMyGamesSupportWidgetConfig config,
                                 @NonNull final MRGSError error) {
        MRGSLog.error(TAG + "#showErrorDialog with error: " + error);
        if (ActivityUtils.isUnavailable(activity)) {
            MRGSLog.error(TAG + "#showErrorDialog couldn't show dialog because activity is null or destroyed");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(DialogStrings.getTitle(activity, config.getLocalization()));
        builder.setMessage(DialogStrings.getMessage(activity, config.getLocalization()));
        builder.setPositiveButton(
                DialogStrings.getPositiveButton(activity, config.getLocalization()),
                (dialog, which) -> dialog.dismiss()
        );

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Ticket tracking stays stopped from here until the support screen reports back through
     * onFailure.
     */
    private void openSupportUi(@NonNull final Activity activity,
                               MRGSMyGamesSupportWidgetConfig config,
                               final Consumer<MRGSError> callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(activity, "Activity cannot be null");

        // When offline, fails with code 1022 before the activity starts, so tracking state and
        // uiOpen are left unchanged.
        if (!NetworkUtils.isNetworkAvailable()) {
            MRGSError error = new MRGSError(MRGSMyGamesSupport.NETWORK_ERROR, "No internet connection.");
            if (config.isShowErrorDialog()) {
                showErrorDialog(activity, config, error);
            }
            if (callback != null) {
                callback.accept(error);
            }
            return;
        }

        ticketManager.stopTracking();
        uiOpen = true;

        MyGamesSupportActivity.start(activity, config, new UiCallbackProxy() {
            @Override
            public void onFailure(@Nullable MRGSError error) {
                // The flag must be cleared before syncTickets, or syncTickets returns early and
                // tracking stays stopped after the screen closes.
                uiOpen = false;

                syncTickets();

                // A null error still reaches the callback, but no dialog is shown.
                if (error != null && config.isShowErrorDialog()) {
                    showErrorDialog(activity, config, error);
                }

                if (callback != null) {
                    callback.accept(error);
                }
            }
        });
    }

    /**
     * Does nothing while the support screen is open. Otherwise tracking runs only while a user id
     * resolves.
     */
    private void syncTickets() {
        if (uiOpen) {
            return;
        }

        String userId = resolveUserId();
        if (MRGSStringUtils.isNotEmpty(userId)) {
            ticketManager.startTracking(userId);
        } else {
            ticketManager.stopTracking();
        }
    }

    @Override
    public void onTicketCreated(@Nullable final MRGSMyGamesSupportTicket ticket, @Nullable final MRGSError error) {
        List<BiConsumer<MRGSMyGamesSupportTicket, MRGSError>> callbacks;
        // Snapshot and clear under the lock, then call back outside it. A callback that requests
        // again therefore starts a fresh request instead of joining the finished one.
        synchronized (pendingCreateCallbacks) {
            callbacks = new ArrayList<>(pendingCreateCallbacks);
            pendingCreateCallbacks.clear();
        }

        MRGSThreadUtil.runOnUiThread(() -> {
            for (BiConsumer<MRGSMyGamesSupportTicket, MRGSError> callback : callbacks) {
                callback.accept(ticket, error);
            }
        });
    }

    @Override
    public void onTicketCancelled(final long ticketId, @Nullable final MRGSError error) {
        synchronized (pendingCancelCallbacks) {
            List<Consumer<MRGSError>> callbacks = pendingCancelCallbacks.get(ticketId);
            // A result with no waiting callbacks is dropped.
            if (callbacks == null || callbacks.isEmpty()) {
                return;
            }
            final List<Consumer<MRGSError>> recentCallbacks = new ArrayList<>(callbacks);
            // The entry stays in the map but is emptied, so the next cancel for this id sends a
            // new request.
            callbacks.clear();

            MRGSThreadUtil.runOnUiThread(() -> {
                for (Consumer<MRGSError> cancelCallback : recentCallbacks) {
                    cancelCallback.accept(error);
                }
            });
        }
    }

    /**
     * Validation errors go to the callback at once on the caller's thread; network results arrive
     * later on the UI thread. Only the current MRGS user is used here, not the custom user id.
     */
    @Override
    public void cancelAccountDeletionRequest(long ticketId, @NonNull Consumer<MRGSError> callback) {
        MRGSLog.function();
        String userId = MRGSUsers.getInstance().getCurrentUserId();
        if (MRGSStringUtils.isEmpty(userId)) {
            callback.accept(new MRGSError(MRGSMyGamesSupport.ERROR_USER_NOT_SET, "User wasn't set."));
            return;
        }

        // Zero or negative ids fail with 1021 before any request is made.
        if (ticketId <= 0) {
            callback.accept(new MRGSError(MRGSMyGamesSupport.INVALID_PARAMS, "ticketId cannot be zero or negative."));
            return;
        }

        synchronized (pendingCancelCallbacks) {
            List<Consumer<MRGSError>> callbacks = pendingCancelCallbacks.get(ticketId);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                pendingCancelCallbacks.put(ticketId, callbacks);
            }
            if (callbacks.isEmpty()) {
                callbacks.add(callback);
                ticketApi.cancelTicket(userId, ticketId);
            } else {
                callbacks.add(callback);
            }
        }
    }

    @Override
    public void checkTickets(@NonNull final BiConsumer<Integer, MRGSError> callback) {
        MRGSLog.function();
        Preconditions.checkNotNull(callback, "Callback cannot be null.");

        // The unread count is read and delivered on the UI thread.
        MRGSThreadUtil.runOnUiThread(() -> {
            Integer unreadTicketCount = ticketManager.getUnreadCount();
            callback.accept(unreadTicketCount, null);
        });
    }

    @Override
    public String getCustomUserId() {
        MRGSLog.function();
        return customUserId;
    }

    public MessageFormatter getHostConfig() {
        return hostConfig;
    }

    void onActivityStart(Activity activity) {
        syncTickets();
    }

    void onSupportNotification(String message) {
        MRGSMap notification = MRGSJson.mapWithString(message);
        SupportNotificationListener listener = notificationListener;
        if (listener != null) {
            listener.onSupportNotificationReceived(notification);
        } else {
            setPendingNotification(notification);
        }
        syncTickets();
    }

    void applyEvent(ConfigUpdate eventArgs) {
        ticketManager.setActive(eventArgs.isActive());
        ticketManager.setResetOnConnect(eventArgs.isResetOnConnect());
    }

    /**
     * Only the current MRGS user is used. The request is queued once the OpenUDID callback fires.
     */
    @Override
    public void requestAccountDeletion(@NonNull BiConsumer<MRGSMyGamesSupportTicket, MRGSError> callback) {
        MRGSLog.function();
        final String userId = MRGSUsers.getInstance().getCurrentUserId();
        if (MRGSStringUtils.isEmpty(userId)) {
            callback.accept(null, new MRGSError(MRGSMyGamesSupport.ERROR_USER_NOT_SET, "User wasn't set."));
            return;
        }

        MRGSDevice.getInstance().getOpenUDID(openUDID ->
                enqueueTicketRequest(userId, openUDID, callback)
        );
    }

    @Override
    public void setCustomUserId(@Nullable String customUserId) {
        MRGSLog.function();
        // Resyncs right away so tracking moves to the new id, or stops if neither this id nor the
        // current user resolves.
        this.customUserId = customUserId;
        syncTickets();
    }

    @Override
    public void setSupportNotificationListener(SupportNotificationListener listener) {
        notificationListener = listener;
        if (pendingNotification != null && listener != null) {
            listener.onSupportNotificationReceived(pendingNotification);
            pendingNotification = null;
        }
    }

    @Override
    public void show(@NonNull Activity activity) {
        MRGSLog.function();
        show(activity, null, null);
    }

    @Override
    public void show(@NonNull Activity activity,
                     MRGSMyGamesSupportWidgetConfig config) {
        MRGSLog.function();
        show(activity, config, null);
    }

    @Override
    public void show(@NonNull Activity activity, Consumer<MRGSError> callback) {
        MRGSLog.function();
        show(activity, null, callback);
    }

    @Override
    public void show(@NonNull Activity activity,
                     MRGSMyGamesSupportWidgetConfig config,
                     Consumer<MRGSError> callback) {
        MRGSLog.function();
        // A null config is replaced with defaults because openSupportUi reads it for the offline
        // and error dialogs.
        config = config != null ? config : MRGSMyGamesSupportWidgetConfig.newInstance();
        openSupportUi(activity, config, callback);
    }
}
