package games.my.mrgs.internal.lifecycle;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import games.my.mrgs.internal.diagnostics.SelfDiagnostics;

/**
 * Created with the process, before any activity: starts the activity lifecycle tracking, so the
 * SDK knows the current activity even when the game starts it later. It serves no data.
 */
public final class InitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        SelfDiagnostics.watcher.markInitCalled();
        if (getContext() != null && getContext().getApplicationContext() instanceof Application) {
            SelfDiagnostics.watcher.markWithApplication();
            ((ActivityLifecycleTracker) LifecycleTrackerBase.getInstance())
                    .registerLifecycleCallbacks((Application) getContext().getApplicationContext());
            SelfDiagnostics.watcher.markSessionWatcherInitialized();
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
