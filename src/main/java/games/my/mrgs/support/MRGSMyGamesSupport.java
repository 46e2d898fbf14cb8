/*
 * Public entry point for support features. It is an abstract API, and getInstance lazily creates a
 * single MyGamesSupportDelegate as its implementation. It also defines the int error codes.
 * Credential pairs a social network with an access token, can be parceled, and converts to an
 * MRGSMap of network short name and token. WidgetTheme maps each theme constant to the theme name
 * string it carries.
 */
package games.my.mrgs.support;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.support.internal.MyGamesSupportDelegate;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

public abstract class MRGSMyGamesSupport {

    public static final int ERROR_USER_NOT_SET = 1010;
    public static final int ERROR_PROJECT_ID_INVALID = 1011;

    public static final int UNKNOWN_ERROR = 1020;
    public static final int INVALID_PARAMS = 1021;
    public static final int NETWORK_ERROR = 1022;
    public static final int TICKET_NOT_FOUND = 1023;

    /**
     * Volatile is required for double-checked locking. Without it another thread could see a
     * reference to a delegate that is not fully constructed.
     */
    private volatile static MRGSMyGamesSupport instance;

    @NonNull
    public static MRGSMyGamesSupport getInstance() {

        // Copying into a local means the common path, where the instance already exists, does only
        // one volatile read.
        MRGSMyGamesSupport localInstance = instance;

        if (localInstance == null) {

            synchronized (MRGSMyGamesSupport.class) {

                // Checked again under the lock, because another thread may have created the
                // instance after the first check and before this thread got the lock.
                localInstance = instance;

                if (localInstance == null) {
                    // Sets the shared field and the local together, so the method returns the
                    // instance it just created.
                    instance = localInstance = new MyGamesSupportDelegate();
                }
            }
        }

        return localInstance;
    }

    public abstract void checkTickets(@NonNull BiConsumer<Integer, MRGSError> biConsumer);

    public abstract void show(@NonNull Activity activity);

    public abstract void show(@NonNull Activity activity, @Nullable Consumer<MRGSError> errorConsumer);

    public abstract void show(@NonNull Activity activity, @Nullable MRGSMyGamesSupportWidgetConfig config);

    public abstract void show(@NonNull Activity activity, @Nullable MRGSMyGamesSupportWidgetConfig config, @Nullable Consumer<MRGSError> errorConsumer);

    public abstract void requestAccountDeletion(@NonNull BiConsumer<MRGSMyGamesSupportTicket, MRGSError> biConsumer);

    public abstract void cancelAccountDeletionRequest(long ticketId, @NonNull Consumer<MRGSError> errorConsumer);

    public abstract void setSupportNotificationListener(@Nullable SupportNotificationListener notificationListener);

    @Nullable
    public abstract String getCustomUserId();

    public abstract void setCustomUserId(@Nullable String customUserId);

    /**
     * Credential for a social network.
     */
    public static final class Credential implements Parcelable {
        /**
         * Rebuilds a Credential from a parcel laid out by writeToParcel.
         */
        public static final Creator<Credential> CREATOR = new Creator<Credential>() {
            @Override
            public Credential createFromParcel(Parcel source) {
                return new Credential(source);
            }

            @Override
            public Credential[] newArray(int size) {
                return new Credential[size];
            }
        };
        private static final String J_TOKEN = "token";
        private static final String J_NETWORK = "network";
        public final String token;
        public final SocialNetwork socialNetwork;

        Credential(Parcel source) {
            // The network is stored by ordinal, so reordering SocialNetwork constants would map a
            // stored value to a different network. An ordinal outside the enum throws
            // ArrayIndexOutOfBoundsException. The read order must match writeToParcel: ordinal
            // first, then token.
            socialNetwork = SocialNetwork.values()[source.readInt()];
            token = source.readString();
        }

        /**
         * Creates a credential for a social network.
         *
         * @param socialNetwork Social network
         * @param token         User access token for social network
         */
        public Credential(@NonNull SocialNetwork socialNetwork, @NonNull String token) {
            this.socialNetwork = socialNetwork;
            this.token = token;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @NonNull
        public MRGSMap toMRGSMap() {
            // Produces two entries, for example FACEBOOK with token t gives network=fb and
            // token=t.
            MRGSMap map = new MRGSMap();
            map.put(J_NETWORK, socialNetwork.shortName);
            map.put(J_TOKEN, token);
            return map;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the ordinal, then the token. The Parcel constructor reads them back in this
            // same order.
            dest.writeInt(socialNetwork.ordinal());
            dest.writeString(token);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            // Compares exact classes, so only another Credential can be equal.
            if (obj == null || Credential.class != obj.getClass()) {
                return false;
            }

            Credential other = (Credential) obj;

            if (socialNetwork != other.socialNetwork) {
                return false;
            }

            // Relies on token being non-null, as the public constructor's annotation requires.
            return token.equals(other.token);
        }

        @Override
        public int hashCode() {
            // Combines the same two fields that equals compares, so equal credentials hash
            // equally.
            int result = socialNetwork.hashCode();
            result = 31 * result + token.hashCode();
            return result;
        }

        /**
         * Social networks
         */
        public enum SocialNetwork {
            /**
             * Facebook
             */
            FACEBOOK("fb"),
            /**
             * Game accounts
             */
            MY_GAMES("mygames");

            /**
             * The short name, not the constant name, is what toMRGSMap sends under the network
             * key.
             */
            final String shortName;

            SocialNetwork(String shortName) {
                this.shortName = shortName;
            }
        }
    }

    /**
     * Themes for support
     */
    public enum WidgetTheme {
        LIGHT("light-default"),
        DARK("dark-default"),
        DARK_ORANGE("dark-orange"),
        SYSTEM("");

        /**
         * MRGSMyGamesSupportWidgetConfig parcels a theme by its ordinal, so the order of these
         * constants must stay stable.
         */
        public final String themeName;

        WidgetTheme(@NonNull String themeName) {
            this.themeName = themeName;
        }
    }
}
