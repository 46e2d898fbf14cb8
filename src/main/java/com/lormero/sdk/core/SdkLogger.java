/*
 * Static logging front end. Records that pass the configured level become a LogRecord and are
 * posted as message 0 to handler. Separately, logcat output is written whenever DebugFlags allows
 * it. The level is stored in Prefs under "level" and restored by init. Other methods post numeric
 * command codes to the same handler. While handler is null, records are dropped, but logcat output
 * still happens.
 */
package com.lormero.sdk.core;

import android.content.Context;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;

import levels.LogLevelMapper;

import com.lormero.sdk.DebugFlags;

import java.util.UUID;

public abstract class SdkLogger {
    public static final String TAG = "GIBSDK";
    /**
     * The starting level is 2, which is also init's fallback.
     */
    public static int level = 2;
    public static HandlerThread thread = null;
    public static LogHandler handler = null;
    /**
     * Created once when the class loads, so it stays the same for the life of the process.
     */
    public static final String sessionId = UUID.randomUUID().toString();
    public static String androidId = null;
    public static boolean debugEnabled = false;

    synchronized public static void flush() {
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
    }

    // Persists the new level and tells the handler to pick it up
    synchronized public static void setLevel(int newLevel) {
        // A level equal to the current one is neither saved nor signalled.
        if (level != newLevel) {
            level = newLevel;
            Prefs.putString("level", LogLevels.toName(level));
            if (handler != null) {
                handler.sendEmptyMessage(5);
            }
        }
    }

    public static void logWithLevel(int level, int minLevel, String tag, String message) {
        // Only the configured level's rank is compared with minLevel. The level parameter, which
        // shadows the field, is only stored in the record.
        if (LogLevelMapper.rank(SdkLogger.level) >= minLevel) {
            // Holds the same lock as the synchronized methods, so handler cannot change between
            // the null check and the send.
            synchronized (SdkLogger.class) {
                if (handler != null) {
                    LogRecord logData = new LogRecord(level, tag == null ? " " : tag, message);
                    handler.sendMessage(handler.obtainMessage(0, logData));
                }
            }
        }
        if (DebugFlags.isEnabled(debugEnabled)) {
            Log.v(TAG, (tag != null ? "[" + tag + "]: " : " ") + message);
        }
    }

    synchronized public static void init(Context appContext) {
        // Prefs.preferences must already be available before init is called.
        String str = Prefs.preferences.getString("level", null);
        if (str != null) {
            try {
                // If parsing fails, the level falls back to 2 without saving it. If no value is
                // stored, setLevel(2) saves one only when the current level is not 2, so with the
                // default it writes nothing.
                level = LogLevels.parse(str);
            } catch (Exception e) {
                level = 2;
            }
        } else {
            setLevel(2);
        }
        try {
            // Any exception while reading the ID gives "unknown".
            androidId = Settings.Secure.getString(appContext.getContentResolver(), "android_id");
        } catch (Exception e2) {
            androidId = "unknown";
        }
        debugEnabled = EnvironmentCheck.isDebugEnabled(appContext);
    }

    public static void logDebug(String tag, String message) {
        if (DebugFlags.isEnabled(debugEnabled)) {
            android.util.Log.d(TAG, (tag != null ? "[" + tag + "] " : " ") + message);
        }
    }

    public static void logError(String tag, String message, Exception exception) {
        if (DebugFlags.isEnabled(debugEnabled)) {
            Log.e(TAG, new StringBuilder().append(tag != null ? "[" + tag + "] " : " ").append(message).toString(), exception);
        }
    }

    /**
     * Unlike the other senders, this one has no null check, so handler must be set before it is
     * called.
     */
    synchronized public static void sendCommandEight() {
        handler.sendEmptyMessage(8);
    }

    public static void logException(String tag, String message, Exception e) {
        // Exceptions are queued whenever the level's rank is at least 1.
        if (LogLevelMapper.rank(level) >= 1) {
            synchronized (SdkLogger.class) {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(0, new LogRecord(tag == null ? " " : tag, message, e)));
                }
            }
        }
        if (DebugFlags.isEnabled(debugEnabled)) {
            Log.e(TAG, (tag != null ? "[" + tag + "] " : " ") + message, e);
        }
    }

    public static boolean isLoggable(int requiredLevel) {
        // True when the configured rank meets the required rank, or whenever debug output is
        // enabled.
        return LogLevelMapper.rank(level) >= LogLevelMapper.rank(requiredLevel) || DebugFlags.isEnabled(debugEnabled);
    }

    /**
     * Like sendCommandEight, this needs a non-null handler.
     */
    synchronized public static void sendCommandSeven() {
        handler.sendEmptyMessage(7);
    }

    synchronized public static void shutdown() {
        // Only thread is cleared here. handler stays set, so later records can still be posted to
        // it.
        thread = null;
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }
}
