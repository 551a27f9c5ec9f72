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
import mahjong.Player;
import mahjong.RuleManager;
import mahjong.Table2;
import mahjong.Tile;
import tutorial.script.TutorialRegistry;

public class RecordsTest {
    /** Seat 0 wins by ron from seat 1 with riichi, all simples and two dora. */
    private static Table2 wonTable() {
        Table2 table = new Table2(4);
        Player p = table.getPlayer(0);
        p.reset();
        for (Tile t : new Tile[] {Tile.wan_2, Tile.wan_3, Tile.wan_4, Tile.wan_4, Tile.wan_5, Tile.wan_6, Tile.pin_3,
                Tile.pin_4, Tile.pin_5, Tile.sou_6, Tile.sou_7, Tile.sou_8, Tile.pin_5, Tile.pin_5}) {
            p.restoreTile(t);
        }
        table.getDeck().clearSource();
        table.getTileCounts()[1] = Tile.pin_4.getValue();
        p.setCurrentTile(Tile.sou_8.getValue());
        boolean tsumo = GameRecord.getInstance().getDailyChallengeYaku().equals("TUMO");
        p.setFromTable(tsumo);
        p.setSimulating(true);
        GameRecord.getInstance().setWinnerLoser(0, tsumo ? 0 : 1);
        return table;
    }

    /** Opens the result of a won round over a match, as the match's OK button does. */
    private static MahjongGame winARound() {
        MahjongGame game = Headless.start();
        Headless.click(game, "Play");
        ((BaseScreen) game.getScreen()).replaceScreen(new ResultScreen(wonTable(), 0, new MatchResultListener(null)));
        Headless.run(game, 2);
        assertTrue(game.getScreen() instanceof ResultScreen);
        return game;
    }

    @Test
    public void firstWinCelebratesCountsAndUnlocks() {
        MahjongGame game = winARound();
        assertNotNull(Headless.find(game, "Your first win!"));
        if (!GameRecord.getInstance().getDailyChallengeYaku().equals("TUMO")) {
            assertNotNull(Headless.find(game, "Points:" + RuleManager.getInstance().getLabel()));
        }
        assertTrue(HomeScreen.goalAnimationPending);

        Headless.click(game, "Next");
        assertTrue(game.getScreen() instanceof AchievementUnlockScreen);
        assertNotNull(Headless.find(game, "Win your first hand"));
        Headless.click(game, "Back");
        assertTrue(game.getScreen() instanceof MatchScreen);

        assertEquals(1, PlayRecord.getInstance().getWinRound());
        assertTrue(AchievementManager.getInstance().getStars() > 0);
        assertTrue(AchievementManager.getInstance().getAchievements().get("SINGLE_WIN_TIME_1").isAchieved());
    }

    @Test
    public void dailyChallengeIsClaimedOnceADayAndTheGoalCardSaysSo() {
        MahjongGame game = Headless.start();
        for (int i = 0; i < 5; i++) PlayRecord.getInstance().recordRound(false);
        Headless.click(game, "Play");
        ((BaseScreen) game.getScreen()).replaceScreen(new ResultScreen(wonTable(), 0, new MatchResultListener(null)));
        Headless.run(game, 2);
        Headless.click(game, "Next");
        assertTrue(game.getScreen() instanceof DailyChallengeScreen);
        Headless.click(game, "Next");
        assertTrue(game.getScreen() instanceof MatchScreen);
        assertFalse(GameRecord.getInstance().claimDailyChallenge());

        for (Object o : TutorialRegistry.getPrimaryEntries()) {
            GameRecord.getInstance().setTutorialRewardClaimed(((TutorialRegistry.TutorialEntry) o).fileName, true);
        }
        HomeScreen home = new HomeScreen();
        assertTrue(Headless.contains(home.getStage().getRoot(), "Daily challenge done"));
    }

    @Test
    public void goalCardOffersTheFirstGameThenTheNextLessonThenTheDailyChallenge() {
        Headless.start();
        assertTrue(Headless.contains(new HomeScreen().getStage().getRoot(), "First game"));
        PlayRecord.getInstance().recordWin(new ArrayList(), 1, 1000);
        assertTrue(Headless.contains(new HomeScreen().getStage().getRoot(), "Basic yaku"));
        GameRecord.getInstance().setTutorialRewardClaimed("tutorial-yaku.txt", true);
        assertTrue(Headless.contains(new HomeScreen().getStage().getRoot(), "Dora"));
        for (Object o : TutorialRegistry.getPrimaryEntries()) {
            GameRecord.getInstance().setTutorialRewardClaimed(((TutorialRegistry.TutorialEntry) o).fileName, true);
        }
        String daily = ResourceManager.getString("UI_HOME_GOAL_DAILY_" + GameRecord.getInstance().getDailyChallengeYaku());
        assertTrue(Headless.contains(new HomeScreen().getStage().getRoot(), daily));
    }

    @Test
    public void recordAndAchievementScreensShowWhatWasDone() {
        MahjongGame game = Headless.start();
        ArrayList yaku = new ArrayList();
        yaku.add(4);
        PlayRecord.getInstance().recordWin(yaku, 2, 2000);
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
        assertTrue(new Achievement("SINGLE_WIN_SCORE_8000", 2).checkRoundCondition(8000, 1, new ArrayList()));
        assertFalse(new Achievement("SINGLE_WIN_SCORE_8000", 2).checkRoundCondition(7900, 1, new ArrayList()));
        assertFalse(new Achievement("SINGLE_WIN_HAND_3", 1).checkRoundCondition(8000, 2, new ArrayList()));
        ArrayList yaku = new ArrayList();
        yaku.add(4);
        assertTrue(new Achievement("SINGLE_YAKU_TANYAO", 1).checkRoundCondition(1000, 1, yaku));
        assertFalse(new Achievement("SINGLE_YAKU_RIICHI", 1).checkRoundCondition(1000, 1, yaku));
        assertFalse(new Achievement("GAME_WIN_TIME_1", 2).checkGameCondition());
        PlayRecord.getInstance().recordGame(true);
        assertTrue(new Achievement("GAME_WIN_TIME_1", 2).checkGameCondition());
        Achievement done = new Achievement("GAME_WIN_TIME_1", 2);
        done.setAchieved(true);
        assertFalse(done.checkGameCondition());
    }
}
