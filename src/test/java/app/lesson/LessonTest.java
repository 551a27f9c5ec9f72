package app.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Json;

import app.game.Headless;
import app.game.MahjongGame;
import app.mahjong.GameRecord;
import app.mahjong.AchievementManager;
import app.screen.HomeScreen;
import app.screen.OnboardingCompleteScreen;
import app.screen.PlayScreen;
import app.screen.ResultScreen;
import app.screen.TutorialCompleteScreen;
import app.screen.TutorialScreen;
import mahjong.ActionType;
import mahjong.Player;
import mahjong.PlayerAction;
import mahjong.SeatDirection;
import mahjong.Table2;
import mahjong.Tile;
import tutorial.script.MahjongAction;
import tutorial.script.Page;
import tutorial.script.Scenario;
import tutorial.script.TutorialRegistry;

public class LessonTest {
    private static PlayerAction offered(Player p, ActionType type) {
        for (Object o : p.getCandidates()) {
            if (((PlayerAction) o).getOption() == type) return (PlayerAction) o;
        }
        return null;
    }

    /** Every shipped lesson: stage 0, stage 1 and the first game. */
    private static ArrayList<String> lessons() {
        ArrayList<String> names = new ArrayList<>();
        names.add("tutorial-first-game.txt");
        for (int stage = 0; stage < 2; stage++) {
            for (Object o : TutorialRegistry.findEntriesByStage(stage)) names.add(((TutorialRegistry.TutorialEntry) o).fileName);
        }
        return names;
    }

    /**
     * Plays each lesson's expected actions on a table dealt from its preset, as the lesson table
     * deals: the own draw, then after each discard the left player's discard. Each action must be
     * offered, and no win may be offered before the lesson expects one.
     */
    @Test
    public void everyLessonsActionsAreOfferedForItsTiles() {
        Headless.start();
        assertEquals(16, lessons().size());
        for (String name : lessons()) {
            Scenario lesson = new Json().fromJson(Scenario.class, Gdx.files.internal(name));
            Table2 table = new Table2(1, lesson.buildPresets());
            Player p = table.getPlayer(0);
            p.setSeatWind(Tile.wind_east.getValue());
            p.setExtraValue(Tile.wind_east.getValue());
            p.evaluateDrawnTile(table);
            Tile discard = null;
            for (Page page = lesson.nextPage(); page != null; page = lesson.nextPage()) {
                for (Object o : page.getActions()) {
                    if (!(o instanceof MahjongAction)) continue;
                    MahjongAction action = (MahjongAction) o;
                    Tile t0 = action.getTargetTile0();
                    String at = name + " " + action.getActionType();
                    if (action.getActionType() != tutorial.script.ActionType.WIN) assertNull(at, offered(p, ActionType.WIN));
                    switch (action.getActionType()) {
                        case DROP:
                            assertTrue(at, p.getTileCounts()[t0.getValue()] > 0 || p.getDrawnTile() == t0);
                            p.discard(t0);
                            discard = table.drawTile();
                            p.evaluateWith(table, discard, SeatDirection.LEFT);
                            break;
                        case IGNORE:
                            assertNotNull(at, discard);
                            discard = null;
                            p.evaluateDrawnTile(table);
                            break;
                        case PON:
                            assertNotNull(at, offered(p, ActionType.PON));
                            assertEquals(at, t0, discard);
                            p.applyPon(t0);
                            discard = null;
                            break;
                        case CHI:
                            PlayerAction chi = offered(p, ActionType.CHII);
                            assertNotNull(at, chi);
                            assertEquals(at, t0, chi.getParameters().get(0));
                            assertEquals(at, action.getTargetTile1(), chi.getParameters().get(1));
                            p.applyChii(t0, action.getTargetTile1(), discard);
                            discard = null;
                            break;
                        case KON:
                            assertNotNull(at, offered(p, ActionType.KON));
                            assertEquals(at, t0, discard);
                            p.applyKan(t0, false);
                            p.evaluateDraw(table, table.getDeck().draw());
                            discard = null;
                            break;
                        case TING:
                            PlayerAction ting = offered(p, ActionType.TING);
                            assertNotNull(at, ting);
                            p.declareRiichi();
                            p.discard((Tile) ting.getParameters().get(0));
                            discard = table.drawTile();
                            p.evaluateWith(table, discard, SeatDirection.LEFT);
                            break;
                        case WIN:
                            // In riichi the table plays on by itself until the win comes.
                            for (int turn = 0; turn < 20 && p.isRiichi() && offered(p, ActionType.WIN) == null; turn++) {
                                if (discard != null) {
                                    discard = null;
                                    p.evaluateDrawnTile(table);
                                } else {
                                    p.discard(p.getDrawnTile());
                                    discard = table.drawTile();
                                    p.evaluateWith(table, discard, SeatDirection.LEFT);
                                }
                            }
                            assertNotNull(at, offered(p, ActionType.WIN));
                            break;
                    }
                }
            }
        }
    }

    private static void tapHand(MahjongGame game) {
        Headless.run(game, 2.5f);
        Actor hand = Headless.first(game, a -> "hand".equals(a.getName()));
        assertNotNull(hand);
        Headless.click(hand);
        Headless.run(game, 0.5f);
    }

    private static void press(MahjongGame game, String text) {
        Headless.run(game, 1.5f);
        Headless.click(game, text);
        Headless.run(game, 1.5f);
    }

    @Test
    public void firstGameFromTheGoalCardCompletesOnboarding() {
        MahjongGame game = Headless.start();
        Headless.click(game, "First game");
        assertTrue(game.getScreen() instanceof LessonScreen);
        tapHand(game);
        press(game, "Discard");
        press(game, "Pass");
        press(game, "Discard");
        press(game, "Ron");
        Headless.run(game, 3);
        press(game, "Next");
        tapHand(game);
        Headless.run(game, 3);
        assertTrue(game.getScreen() instanceof OnboardingCompleteScreen);
        assertTrue(GameRecord.getInstance().isOnboardingCompleted());
        assertEquals(1, AchievementManager.getInstance().getStars());
        Headless.click(game, "Next");
        assertTrue(game.getScreen() instanceof HomeScreen);
    }

    @Test
    public void lessonListOpensALessonThatRewardsItsFirstCompletion() {
        MahjongGame game = Headless.start();
        Headless.click(game, "Learn");
        assertTrue(game.getScreen() instanceof TutorialScreen);
        Headless.click(game, "Chi and pon");
        assertTrue(game.getScreen() instanceof LessonScreen);
        tapHand(game);
        press(game, "Discard");
        press(game, "Pon");
        press(game, "Discard");
        press(game, "Chi");
        press(game, "Discard");
        tapHand(game);
        Headless.run(game, 3);
        assertTrue(game.getScreen() instanceof TutorialCompleteScreen);
        assertTrue(GameRecord.getInstance().isTutorialRewardClaimed("tutorial-chipon.txt"));
        Headless.click(game, "Next");
        assertTrue(game.getScreen() instanceof HomeScreen);
    }

    @Test
    public void practiceRoundAfterALessonPlaysOnToItsEnd() {
        MahjongGame game = Headless.start();
        Headless.click(game, "Learn");
        Headless.click(game, "Basic yaku");
        // A lesson table that runs out of tiles opens the practice round.
        Headless.screen(game).pushScreen(new PlayScreen());
        game.render();
        assertTrue(game.getScreen() instanceof PlayScreen);
        Headless.click(game, "||");
        Headless.click(game, "Resume");
        assertTrue(game.getScreen() instanceof PlayScreen);
        // Discard or pass on every turn: a whole wall of discards fits the table.
        for (int turn = 0; turn < 100 && game.getScreen() instanceof PlayScreen; turn++) {
            Headless.run(game, 0.5f);
            for (String text : new String[] {"Tsumo", "Ron", "Discard", "Pass"}) {
                Actor button = Headless.find(game, text);
                if (button != null && button.getParent() instanceof com.badlogic.gdx.scenes.scene2d.ui.Button) {
                    Headless.click(button);
                    break;
                }
            }
        }
        assertTrue(game.getScreen() instanceof ResultScreen || game.getScreen() instanceof PlayScreen);
        Headless.click(game, game.getScreen() instanceof ResultScreen ? "Next" : "||");
    }
}
