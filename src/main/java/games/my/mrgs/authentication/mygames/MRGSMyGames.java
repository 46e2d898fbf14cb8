package games.my.mrgs.authentication.mygames;

import android.app.Activity;

import games.my.mrgs.MRGSError;
import games.my.mrgs.authentication.MRGSAuthentication;
import games.my.mrgs.authentication.MRGSCredentials;
import games.my.mrgs.authentication.mygames.internal.MyGamesWrapper;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

import java.util.List;

/**
 * MRGSMyGames - The MY.GAMES account: login, the hub and the subscription.
 */
public abstract class MRGSMyGames implements MRGSAuthentication {

    private static volatile MRGSMyGames instance;

    public static MRGSMyGames getInstance() {
        MRGSMyGames localInstance = instance;
        if (localInstance == null) {
            synchronized (MRGSMyGames.class) {
                localInstance = instance;
                if (localInstance == null) {
                    localInstance = instance = new MyGamesWrapper();
                }
            }
        }
        return localInstance;
    }

    protected MRGSMyGames() {
    }

    /** Opens the MY.GAMES hub on its home page. */
    public abstract void openHub();

    /** Opens the MY.GAMES hub on the given page. */
    public abstract void openHub(MRGSMyGamesHubPage page);

    /** Social networks that the login page doesn't offer. */
    public abstract void setExcludedNetworks(List<String> socials);

    /** The social network that the login page offers first. */
    public abstract void setPrimaryNetwork(String social);

    public abstract void setHideBrandOccurrences(boolean shouldHide);

    public abstract boolean shouldHideBrandOccurrences();

    /** When set, login goes to the login page even with a stored session. */
    public abstract void setIgnoreCachedSession(boolean ignore);

    public abstract boolean shouldIgnoreCachedSession();

    public abstract void setOnSubscriptionListener(OnSubscriptionListener listener);

    public abstract void isSubscribed(BiConsumer<Boolean, MRGSError> callback);

    public abstract void subscribe(Activity activity);

    public abstract void subscribe(Activity activity, Consumer<MRGSError> callback);

    public abstract void subscribe(Activity activity, String email);

    public abstract void subscribe(Activity activity, String email, Consumer<MRGSError> callback);

    /**
     * Told when a subscription was confirmed; the confirmation logs the user in.
     */
    public interface OnSubscriptionListener {
        void onSubscribed(MRGSCredentials credentials);
    }
}
