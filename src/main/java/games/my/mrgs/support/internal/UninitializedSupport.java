package games.my.mrgs.support.internal;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.support.MRGSMyGamesSupport;
import games.my.mrgs.support.MRGSMyGamesSupportTicket;
import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig;
import games.my.mrgs.support.SupportNotificationListener;
import games.my.mrgs.support.internal.common.MRGSSupportError;
import games.my.mrgs.utils.MRGSThreadUtil;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

final class UninitializedSupport extends MRGSMyGamesSupport {

    private void warnNotInitialized() {
        MRGSLog.d("MRGSMyGamesSupport wasn't initialized.");
    }

    /**
     * The callback is not invoked here.
     */
    @Override
    public void cancelAccountDeletionRequest(final long ticketId,
                                             @NonNull Consumer<MRGSError> callback) {
        MRGSLog.function();
        warnNotInitialized();
    }

    @Override
    public void checkTickets(@NonNull final BiConsumer<Integer, MRGSError> callback) {
        MRGSLog.function();
        warnNotInitialized();

        // Reports 0 unread tickets along with the error, so callers always get a count.
        MRGSThreadUtil.runOnUiThread(() -> callback.accept(0,
                MRGSSupportError.createError(-1, "MRGSMyGamesSupport wasn't initialized.")));
    }

    @Nullable
    @Override
    public String getCustomUserId() {
        MRGSLog.function();
        warnNotInitialized();
        return null;
    }

    @Override
    public void requestAccountDeletion(@NonNull BiConsumer<MRGSMyGamesSupportTicket, MRGSError> callback) {
        MRGSLog.function();
        warnNotInitialized();
    }

    @Override
    public void setCustomUserId(@Nullable String customUserId) {
        MRGSLog.function();
        warnNotInitialized();
    }

    @Override
    public void setSupportNotificationListener(SupportNotificationListener listener) {
        MRGSLog.function();
        warnNotInitialized();
    }

    @Override
    public void show(@NonNull Activity activity) {
        show(activity, null, null);
    }

    @Override
    public void show(@NonNull Activity activity,
                     MRGSMyGamesSupportWidgetConfig config) {
        show(activity, null, null);
    }

    @Override
    public void show(@NonNull Activity activity, Consumer<MRGSError> callback) {
        show(activity, null, callback);
    }

    @Override
    public void show(@NonNull final Activity activity, final @Nullable MRGSMyGamesSupportWidgetConfig config,
                     @Nullable final Consumer<MRGSError> callback) {
        MRGSLog.function();
        warnNotInitialized();

        // With no callback, logging is the only effect.
        if (callback == null) {
            return;
        }

        MRGSThreadUtil.runOnUiThread(() -> callback.accept(MRGSSupportError.createError(-1,
                "MRGSMyGamesSupport wasn't initialized.")));
    }
}
