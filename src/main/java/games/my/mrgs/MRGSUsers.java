package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.UserManager;
import games.my.mrgs.utils.optional.Optional;

/**
 * The {@code MRGSUsers} gets user information and allows you to manage current user.
 * <p> You can get it by using {@link MRGSUsers}.{@link #getInstance()}.
 */
public abstract class MRGSUsers {
    /**
     * The double-checked locking in getInstance needs volatile, so that other threads never see a
     * partly constructed UserManager.
     */
    private static volatile MRGSUsers instance;

    /**
     * Returns singleton object of the {@code MRGSUsers}.
     */
    @SuppressWarnings("ConstantConditions")
    @NonNull
    public static MRGSUsers getInstance() {
        // Reads the field once, so the unlocked path returns without synchronizing after the first
        // creation.
        MRGSUsers local = instance;

        if (local == null) {
            synchronized (MRGSUsers.class) {
                // Re-checks inside the lock, because another thread may have created the instance
                // after the first null check.
                local = instance;
                if (local == null) {
                    // UserManager is created lazily, on the first call from any caller, including
                    // purchase events that read the current user id.
                    instance = local = new UserManager();
                }
            }
        }

        // Never null: either an existing instance or one just created under the lock.
        return local;
    }

    /**
     * Generate user identifier
     *
     * @return User identifier
     */
    public abstract String generateUserIdentifier();

    /**
     * Returns an {@code Optional} describing the current user id when a value is present, otherwise returns
     * an {@code Optional} empty.
     *
     * @return an {@code Optional} with the present value returned by {@link #getCurrentUserId()}, otherwise an empty {@code Optional}.
     */
    @NonNull
    public abstract Optional<String> getCurrentUserIdOptional();

    /**
     * Return current user identifier or null
     *
     * @return User identifier, null if no user stored
     */
    @Nullable
    public abstract String getCurrentUserId();

    /**
     * Return current mrgs user or null
     *
     * @return User or null if no user stored
     */
    @Nullable
    public abstract MRGSUser getCurrentUser();

    /**
     * Sets user identifier.
     *
     * @param userId User identifier
     */
    public abstract void setUserId(@Nullable String userId);

    /**
     * Remove current user id
     */
    public abstract void logoutCurrentUser();

    /**
     * Return current user nickname or null if user not set nickname
     *
     * @return User nickname or null
     */
    @Nullable
    public abstract String getNickname();

    /**
     * Set or clear nickname to user
     *
     * @param nickname Nickname to set
     */
    public abstract void setNickname(@Nullable String nickname);

    /**
     * Set email to user
     *
     * @param email Email to set
     */
    public abstract void setEmail(String email);

    /**
     * Mark as cheater posts from user, by mobileId of the specified game.
     *
     * @param mobileId MobileId of the game
     * @param minutes  In how many minutes cheater account will be disabled
     * @param message  Cheater message to the user
     */
    public abstract void markUserAsCheater(int mobileId, int minutes, String message);

    public abstract void markUserAsCheater(int mobileId, int minutes);

    /**
     * Sends user JSON data
     *
     * @param jsonText String, which contains JSON data
     */
    public abstract void sendUserJsonData(String jsonText);
}
