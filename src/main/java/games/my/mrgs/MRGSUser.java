package games.my.mrgs;

/**
 * A user of the game as MRGSUsers knows it.
 */
public interface MRGSUser {
    String getUserId();

    int getLoginTime();

    int getRegistrationTime();

    MRGSMap toMap();
}
