package games.my.mrgs.authentication;

/**
 * A game service with achievements and leader boards.
 */
public interface MRGSGames {
    MRGSAchievements getAchievements();

    MRGSLeaderBoards getLeaderBoards();
}
