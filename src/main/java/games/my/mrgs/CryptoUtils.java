package games.my.mrgs;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ciphers, hashes, ids, time and the SDK's own preferences ("MRGService").
 */
public final class CryptoUtils {
    private static final String PREFS = "MRGService";

    private CryptoUtils() {
    }

    // region cipher

    /**
     * AES with a 128-bit key taken from the MD5 of the given key bytes. Null on any failure.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        return crypt(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return crypt(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * With logErrors false a failure is silent; both forms return null on failure.
     */
    public static byte[] decrypt(byte[] data, byte[] key, boolean logErrors) {
        byte[] result = crypt(Cipher.DECRYPT_MODE, data, key);
        if (result == null && logErrors) {
            MRGSLog.error("CryptoUtils: couldn't decrypt data");
        }
        return result;
    }

    private static byte[] crypt(int mode, byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * MD5 of the string as 32 lower-case hex digits.
     */
    public static String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion

    // region ids and time

    public static String generateSessionId() {
        return hash(UUID.randomUUID().toString() + System.nanoTime());
    }

    public static String uniqueId() {
        return UUID.randomUUID().toString();
    }

    /**
     * An order id for the store's test products, which have none: prefix, then suffix.
     */
    public static String orderIdPrefix() {
        return "MRGS.TEST.";
    }

    public static String orderIdSuffix() {
        return uniqueId();
    }

    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * Days since the epoch in the device's time zone.
     */
    public static int currentDay() {
        long now = System.currentTimeMillis();
        return (int) ((now + java.util.TimeZone.getDefault().getOffset(now)) / 86400000L);
    }

    // endregion

    // region preferences

    /**
     * Before the SDK has a context (a setting made before MRGService.service) nothing is stored:
     * reads give their default and writes are dropped.
     */
    private static SharedPreferences prefs() {
        Context context = MRGService.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void store(String key, Object value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            MRGSLog.d("CryptoUtils: no context yet, " + key + " isn't stored");
        } else if (value instanceof Integer) {
            prefs.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof Long) {
            prefs.edit().putLong(key, (Long) value).apply();
        } else if (value instanceof Boolean) {
            prefs.edit().putBoolean(key, (Boolean) value).apply();
        } else {
            prefs.edit().putString(key, (String) value).apply();
        }
    }

    public static String get(String key, String defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getString(key, defaultValue);
    }

    public static void put(String key, String value) {
        store(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        store(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        store(key, value);
    }

    public static String getUserDefaults(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public static void setUserDefaults(String key, String value) {
        put(key, value);
    }

    public static long getUserDefaultsLong(String key, long defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getLong(key, defaultValue);
    }

    public static void setUserDefaultsLong(String key, long value) {
        store(key, value);
    }

    /**
     * The legal status the game stored for this user (e.g. its GDPR choice); null until set.
     */
    public static String getLegalStatus() {
        return get("legalStatus", null);
    }

    // endregion
}
