package app.tracking;

/**
 * The tracker that MahjongGame.getTracker hands out. No tracker is installed, so it has no
 * members.
 */
public interface Stage2 {
}
