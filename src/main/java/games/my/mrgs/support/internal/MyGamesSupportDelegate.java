package games.my.mrgs.support.internal;

import tickets.MessageFormatter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.ConfigUpdate;

import games.my.mrgs.MRGSError;
import games.my.mrgs.support.MRGSMyGamesSupport;
import games.my.mrgs.support.MRGSMyGamesSupportTicket;
import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig;
import games.my.mrgs.support.SupportNotificationListener;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

/**
 * The stable instance behind MRGSMyGamesSupport.getInstance(), which the module casts to this
 * type. It forwards every public call to its target, which starts as UninitializedSupport and is
 * replaced in module init.
 */
public final class MyGamesSupportDelegate extends MRGSMyGamesSupport {

    private MRGSMyGamesSupport delegate = new UninitializedSupport();

    /**
     * Before init this returns a fresh default formatter, so callers always get a non-null object.
     */
    public MessageFormatter getImplConfig() {
        if (delegate instanceof MyGamesSupportImpl) {
            return ((MyGamesSupportImpl) delegate).getHostConfig();
        }
        return new MessageFormatter();
    }

    @Override
    public void cancelAccountDeletionRequest(long ticketId, @NonNull Consumer<MRGSError> callback) {
        delegate.cancelAccountDeletionRequest(ticketId, callback);
    }

    @Override
    public void checkTickets(@NonNull BiConsumer<Integer, MRGSError> callback) {
        delegate.checkTickets(callback);
    }

    /**
     * Before init, lifecycle, config and notification hooks are dropped silently. Public API
     * calls, by contrast, reach the stub and log a warning.
     */
    void onAppStart(Activity activity) {
        if (delegate instanceof MyGamesSupportImpl) {
            ((MyGamesSupportImpl) delegate).onActivityStart(activity);
        }
    }

    void onEvent(ConfigUpdate event) {
        if (delegate instanceof MyGamesSupportImpl) {
            ((MyGamesSupportImpl) delegate).applyEvent(event);
        }
    }

    /**
     * Called from module init with the real implementation.
     */
    void setDelegate(@NonNull MRGSMyGamesSupport delegate) {
        this.delegate = delegate;
    }

    public void onNotification(String message) {
        if (delegate instanceof MyGamesSupportImpl) {
            ((MyGamesSupportImpl) delegate).onSupportNotification(message);
        }
    }

    @Nullable
    @Override
    public String getCustomUserId() {
        return delegate.getCustomUserId();
    }

    @Override
    public void requestAccountDeletion(@NonNull BiConsumer<MRGSMyGamesSupportTicket, MRGSError> callback) {
        delegate.requestAccountDeletion(callback);
    }

    @Override
    public void setCustomUserId(@Nullable String customUserId) {
        delegate.setCustomUserId(customUserId);
    }

    @Override
    public void setSupportNotificationListener(SupportNotificationListener listener) {
        delegate.setSupportNotificationListener(listener);
    }

    @Override
    public void show(@NonNull Activity activity) {
        delegate.show(activity);
    }

    @Override
    public void show(@NonNull Activity activity, MRGSMyGamesSupportWidgetConfig config) {
        delegate.show(activity, config);
    }

    @Override
    public void show(@NonNull Activity activity, @Nullable Consumer<MRGSError> callback) {
        delegate.show(activity, callback);
    }

    @Override
    public void show(@NonNull Activity activity, MRGSMyGamesSupportWidgetConfig config, @Nullable Consumer<MRGSError> callback) {
        delegate.show(activity, config, callback);
    }
}
