/*
 * Checks, through the real game run headless, that won rounds, lessons and games update the saved
 * records and achievements, and that the home, result, record and achievement screens show them.
 * Each test calls Headless.start first. That clears the singleton records and uses a fresh
 * preferences directory, so no test sees another's progress. winARound and the daily challenge
 * test skip a real match. They swap the current screen for a result screen built on
 * Headless.wonTable, then render two seconds of frames before checking labels.
 */
package achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import app.game.Headless;
import app.game.MahjongGame;
import app.game.ResourceManager;
import app.mahjong.Achievement;
import app.mahjong.AchievementManager;
import app.mahjong.GameRecord;
import app.mahjong.PlayRecord;
import app.screen.BaseScreen;
import app.screen.DailyChallengeScreen;
import app.screen.HomeScreen;
import app.screen.ResultScreen;
import mahjong.RuleManager;
import tutorial.script.TutorialRegistry;

public class RecordsTest {
    /** Opens the result of a won round over a match, as the match's OK button does. */
    private static MahjongGame winARound() {
        MahjongGame game = Headless.start();
        Headless.click(game, "Play");
        ((BaseScreen) game.getScreen()).replaceScreen(new ResultScreen(Headless.wonTable(), 0, new MatchResultListener(null)));
        // Headless.run renders 2 / FRAME = 8 frames, each advancing 0.25 seconds of game time.
        Headless.run(game, 2);
        assertTrue(game.getScreen() instanceof ResultScreen);
        return game;
    }

    @Test
    public void firstWinCelebratesCountsAndUnlocks() {
        MahjongGame game = winARound();
        assertNotNull(Headless.find(game, "Your first win!"));
        // On a day whose challenge is TUMO, wonTable makes the win a self draw rather than ron, so
        // the points line is only checked for the ron case.
        if (!GameRecord.getInstance().getDailyChallengeYaku().equals("TUMO")) {
            assertNotNull(Headless.find(game, "Points:" + RuleManager.getInstance().formatPayment()));
        }
        // Headless.start clears this flag, so seeing it true shows the won round raised it.
        assertTrue(HomeScreen.goalAnimationPending);

        // After a first win, Next opens the unlock screen, and the achievement's title is checked
        // there.
        Headless.click(game, "Next");
        assertTrue(game.getScreen() instanceof AchievementUnlockScreen);
        assertNotNull(Headless.find(game, "Win your first hand"));
        Headless.click(game, "Back");
        assertTrue(game.getScreen() instanceof MatchScreen);

        // Headless.start cleared the record, so this one won round is the only win counted.
        assertEquals(1, PlayRecord.getInstance().getWinRound());
        assertTrue(AchievementManager.getInstance().getStars() > 0);
        assertTrue(AchievementManager.getInstance().getAchievements().get("SINGLE_WIN_TIME_1").isAchieved());
    }

    @Test
    public void dailyChallengeIsClaimedOnceADayAndTheGoalCardSaysSo() {
        MahjongGame game = Headless.start();
        for (int i = 0; i < 5; i++) PlayRecord.getInstance().recordRound(false);
        Headless.click(game, "Play");
        ((BaseScreen) game.getScreen()).replaceScreen(new ResultScreen(Headless.wonTable(), 0, new MatchResultListener(null)));
        Headless.run(game, 2);
        Headless.click(game, "Next");
        assertTrue(game.getScreen() instanceof DailyChallengeScreen);
        Headless.click(game, "Next");
        assertTrue(game.getScreen() instanceof MatchScreen);
        // The result flow already claimed today's challenge, so a second claim on the same day
        // returns false.
        assertFalse(GameRecord.getInstance().claimDailyChallenge());

        // Claiming every primary lesson's reward moves the goal card past the lessons, as the next
        // test shows, so the card reaches its daily challenge state.
        for (Object o : TutorialRegistry.getPrimaryEntries()) {
            GameRecord.getInstance().setTutorialRewardClaimed(((TutorialRegistry.TutorialEntry) o).fileName, true);
        }
        // The HomeScreen is built after the claims, so its card reads the current records.
        HomeScreen home = new HomeScreen();
        assertTrue(Headless.contains(home.getStage().getRoot(), "Daily challenge done"));
    }

    @Test
    public void goalCardOffersTheFirstGameThenTheNextLessonThenTheDailyChallenge() {
        Headless.start();
        // On fresh records the card offers the first game; one recorded win moves it to the first
        // lesson, and claiming that lesson moves it on to the next.
        assertTrue(Headless.contains(new HomeScreen().getStage().getRoot(), "First game"));
        // An empty yaku list with 1 and 1000 is enough for the record to count a win.
        PlayRecord.getInstance().recordWin(new ArrayList(), 1, 1000);
        assertTrue(Headless.contains(new HomeScreen().getStage().getRoot(), "Basic yaku"));
        GameRecord.getInstance().setTutorialRewardClaimed("tutorial-yaku.txt", true);
        assertTrue(Headless.contains(new HomeScreen().getStage().getRoot(), "Dora"));
        for (Object o : TutorialRegistry.getPrimaryEntries()) {
            GameRecord.getInstance().setTutorialRewardClaimed(((TutorialRegistry.TutorialEntry) o).fileName, true);
        }
        // The expected text comes from the key built with the day's challenge yaku, so the check
        // holds whichever challenge the day picks.
        String daily = ResourceManager.getString("UI_HOME_GOAL_DAILY_" + GameRecord.getInstance().getDailyChallengeYaku());
        assertTrue(Headless.contains(new HomeScreen().getStage().getRoot(), daily));
    }

    @Test
    public void recordAndAchievementScreensShowWhatWasDone() {
        MahjongGame game = Headless.start();
        ArrayList yaku = new ArrayList();
        yaku.add(4);
        // A single recorded win, which the record screen then shows as 1(100%).
        PlayRecord.getInstance().recordWin(yaku, 2, 2000);
        // Setting the stars directly gives the achievements screen a known total to show.
        AchievementManager.getInstance().setStars(3);
        Headless.click(game, "My Record");
        assertTrue(game.getScreen() instanceof StatisticsScreen);
        assertNotNull(Headless.find(game, "1(100%)"));
        Headless.click(game, "Achievements");
        assertTrue(game.getScreen() instanceof AchievementsScreen);
        assertNotNull(Headless.find(game, "Total stars:3"));
        assertNotNull(Headless.find(game, "Win with all simples"));
        Headless.click(game, "Back");
        assertTrue(game.getScreen() instanceof HomeScreen);
    }

    @Test
    public void achievementConditionsComeFromTheirKeys() {
        Headless.start();
        // The number in SINGLE_WIN_SCORE_8000 acts as an inclusive minimum: a score of 8000 passes
        // and 7900 fails.
        assertTrue(new Achievement("SINGLE_WIN_SCORE_8000", 2).checkRoundCondition(8000, 1, new ArrayList()));
        assertFalse(new Achievement("SINGLE_WIN_SCORE_8000", 2).checkRoundCondition(7900, 1, new ArrayList()));
        // SINGLE_WIN_HAND_3 fails when the second argument is 2, below the 3 its key names.
        assertFalse(new Achievement("SINGLE_WIN_HAND_3", 1).checkRoundCondition(8000, 2, new ArrayList()));
        ArrayList yaku = new ArrayList();
        yaku.add(4);
        // With 4 in the yaku list, TANYAO passes and RIICHI fails, so the yaku named in the key is
        // looked for in the list.
        assertTrue(new Achievement("SINGLE_YAKU_TANYAO", 1).checkRoundCondition(1000, 1, yaku));
        assertFalse(new Achievement("SINGLE_YAKU_RIICHI", 1).checkRoundCondition(1000, 1, yaku));
        // GAME_WIN_TIME_1 reads the play record. It is false on fresh records and true after one
        // game recorded as won. Once the achievement is marked achieved, it is false again.
        assertFalse(new Achievement("GAME_WIN_TIME_1", 2).checkGameCondition());
        PlayRecord.getInstance().recordGame(true);
        assertTrue(new Achievement("GAME_WIN_TIME_1", 2).checkGameCondition());
        Achievement done = new Achievement("GAME_WIN_TIME_1", 2);
        done.setAchieved(true);
        assertFalse(done.checkGameCondition());
    }
}
