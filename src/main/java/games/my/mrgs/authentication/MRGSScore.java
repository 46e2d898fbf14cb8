package games.my.mrgs.authentication;

/**
 * A player's score on a leader board.
 */
public interface MRGSScore {
    String getLeaderboardId();

    String getSocialId();

    MRGSUser getPlayer();

    long getRank();

    String getDisplayRank();

    long getRawScore();

    String getDisplayScore();
}
