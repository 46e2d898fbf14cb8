package games.my.mrgs.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Iterator;

public class MRGSStringUtils {

    @NonNull
    public static String join(@NonNull CharSequence delimiter, @NonNull Object[] tokens) {
        int length = tokens.length;
        if (length == 0) return "";
        StringBuilder sb = new StringBuilder();
        sb.append(tokens[0]);
        for (int i = 1; i < length; i++) {
            sb.append(delimiter);
            sb.append(tokens[i]);
        }
        return sb.toString();
    }

    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(@Nullable CharSequence str) {
        return !isEmpty(str);
    }

    @NonNull
    public static String capitalize(@NonNull String string) {
        // Lowercases the rest using the default locale: "hELLO" becomes "Hello".
        return isNotEmpty(string) ? String.valueOf(string.charAt(0)).toUpperCase() + string.subSequence(1, string.length()).toString().toLowerCase() : string;
    }

    /**
     * A null collection gives "". No separator follows the last element.
     */
    public static String join(Collection<String> iterable, String separator) {
        if (iterable == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            sb.append((String) iterator.next());
            if (iterator.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    @NonNull
    public static String replaceDefaultUrls(@NonNull String value, @NonNull String host) {
        if (value.isEmpty()) return value;
        // True when host has at most one dot, since both indexes are -1 with no dot. Then both
        // mrgs and mrgs-api hosts are replaced. host is a regex replacement string, and the
        // trailing "/" is consumed, so host should end with "/".
        if(host.indexOf('.') == host.lastIndexOf('.')) {
            return value.replaceAll("(?:mrgs|mrgs-api)\\.my\\.games/", host);
        }
        return value.replaceAll("mrgs\\.my\\.games/", host);
    }

    public static boolean isInteger(@NonNull String value) {
        try {
            // Out-of-range text such as "2147483648" returns false, as does null.
            Integer.parseInt(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Nullable
    public static String cutCredentials(@Nullable String credentials) {
        if (isEmpty(credentials)) return credentials;
        // Longer than 8 chars keeps only the ends: "abcdefghij" becomes "abcd...ghij". Shorter
        // values are returned whole.
        return credentials.length() > 8 ? new StringBuilder(credentials.substring(0, 4))
                .append("...")
                .append(credentials.substring(credentials.length() - 4))
                .toString() : credentials;
    }
}
