package app.game;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.function.Predicate;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import app.mahjong.AchievementManager;
import app.mahjong.GameRecord;
import app.mahjong.PlayRecord;
import app.screen.BaseScreen;
import app.screen.HomeScreen;
import app.ui.HandView;
import com.pelvivex.jpmahjong.wwyd.WwydProgress;
import mahjong.Player;
import mahjong.Table2;
import mahjong.Tile;

/**
 * Runs the real game on libGDX's headless backend with a mocked GL: the assets load through
 * ResourceManager, and screens are reached by firing the real buttons' listeners.
 */
public final class Headless {
    /** The time each rendered frame advances. */
    public static final float FRAME = 0.25f;

    private Headless() {
    }

    /**
     * Starts MahjongGame with empty preferences, so the records it keeps in singletons start anew,
     * and renders until the home screen is current.
     */
    public static MahjongGame start() {
        try {
            for (Field f : new Field[] {GameRecord.class.getDeclaredField("instance"),
                    PlayRecord.class.getDeclaredField("instance"),
                    AchievementManager.class.getDeclaredField("achievementManager"),
                    WwydProgress.class.getDeclaredField("prefs")}) {
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        HomeScreen.goalAnimationPending = false;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        config.preferencesDirectory = ".prefs-test/" + System.nanoTime() + "/";
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        GL20 gl = mock(GL20.class, withSettings().stubOnly());
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> {
            ((IntBuffer) i.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
        doAnswer(i -> {
            ((IntBuffer) i.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.graphics = spy(Gdx.graphics);
        doReturn(FRAME).when(Gdx.graphics).getDeltaTime();
        doReturn(96).when(Gdx.graphics).getBackBufferWidth();
        doReturn(160).when(Gdx.graphics).getBackBufferHeight();

        MahjongGame game = new MahjongGame();
        game.create();
        // The assets load on another thread, so the wait is measured in time, not frames.
        long end = System.currentTimeMillis() + 60000;
        while (!(game.getScreen() instanceof HomeScreen) && System.currentTimeMillis() < end) {
            game.render();
        }
        if (!(game.getScreen() instanceof HomeScreen)) {
            throw new AssertionError("the home screen did not show within a minute: " + game.getScreen());
        }
        return game;
    }

    /** Renders frames for the given time. */
    public static void run(MahjongGame game, float seconds) {
        for (float t = 0; t < seconds; t += FRAME) {
            game.render();
        }
    }

    public static BaseScreen screen(MahjongGame game) {
        return (BaseScreen) game.getScreen();
    }

    /** The visible label on the current screen that shows the text and takes clicks, else any. */
    public static Actor find(MahjongGame game, String text) {
        Array<Actor> found = new Array<Actor>();
        find(screen(game).getStage().getRoot(), text, found);
        for (Actor a : found) {
            if (clickable(a) != null) return a;
        }
        return found.isEmpty() ? null : found.first();
    }

    private static void find(Actor actor, String text, Array<Actor> found) {
        if (!actor.isVisible()) return;
        if (actor instanceof Label && text.contentEquals(((Label) actor).getText())) found.add(actor);
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) find(child, text, found);
        }
    }

    /** The first visible actor on the current screen that passes the test, or null. */
    public static Actor first(MahjongGame game, Predicate<Actor> test) {
        return first(screen(game).getStage().getRoot(), test);
    }

    private static Actor first(Actor actor, Predicate<Actor> test) {
        if (!actor.isVisible()) return null;
        if (test.test(actor)) return actor;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = first(child, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a visible label under the actor shows the text. */
    public static boolean contains(Actor root, String text) {
        Array<Actor> found = new Array<Actor>();
        find(root, text, found);
        return found.size > 0;
    }

    /** The actor nearest to this one, itself included, that has a click listener. */
    private static Actor clickable(Actor actor) {
        for (Actor a = actor; a != null; a = a.getParent()) {
            for (EventListener l : a.getListeners()) {
                if (l instanceof ClickListener) return a;
            }
        }
        return null;
    }

    /** Clicks the text as a user does: the click listener nearest to the label fires. */
    public static void click(MahjongGame game, String text) {
        Actor actor = find(game, text);
        if (actor == null) throw new AssertionError("no \"" + text + "\" on " + game.getScreen());
        click(actor);
        game.render();
    }

    public static void click(Actor actor) {
        Actor a = clickable(actor);
        if (a == null) throw new AssertionError("nothing listens for a click on " + actor);
        for (EventListener l : a.getListeners().toArray(EventListener.class)) {
            if (l instanceof ClickListener) {
                InputEvent event = new InputEvent();
                event.setListenerActor(a);
                event.setTarget(actor);
                ((ClickListener) l).clicked(event, 0, 0);
            }
        }
    }

    /**
     * A won round for the result screen: seat 0 wins with all simples and two dora, by ron from
     * seat 1, or by self draw on a day whose challenge is TUMO.
     */
    public static Table2 wonTable() {
        Table2 table = new Table2(4);
        Player p = table.getPlayer(0);
        p.reset();
        for (Tile t : new Tile[] {Tile.wan_2, Tile.wan_3, Tile.wan_4, Tile.wan_4, Tile.wan_5, Tile.wan_6, Tile.pin_3,
                Tile.pin_4, Tile.pin_5, Tile.sou_6, Tile.sou_7, Tile.sou_8, Tile.pin_5, Tile.pin_5}) {
            p.restoreTile(t);
        }
        table.getDeadWall().clearSource();
        table.getDoraIndicators()[1] = Tile.pin_4.getValue();
        p.setCurrentTile(Tile.sou_8.getValue());
        boolean tsumo = GameRecord.getInstance().getDailyChallengeYaku().equals("TUMO");
        p.setFromTable(tsumo);
        p.setRiichiYaku(true);
        GameRecord.getInstance().setWinnerLoser(0, tsumo ? 0 : 1);
        return table;
    }

    /** Clicks the button that shows the text, if there is one. */
    public static boolean pressButton(MahjongGame game, String text) {
        Actor label = find(game, text);
        if (label == null || !(label.getParent() instanceof Button)) return false;
        click(label);
        return true;
    }

    /**
     * Plays seat 0 of the current match as a user would until the screen changes from it: a win
     * or a call is taken, an offer is passed, OK opens the result, and otherwise the first tile is
     * tapped twice.
     */
    public static void playRound(MahjongGame game) {
        Object match = game.getScreen();
        for (int frame = 0; frame < 5000 && game.getScreen() == match; frame++) {
            game.render();
            if (frame % 8 != 0) continue;
            if (pressButton(game, "Tsumo") || pressButton(game, "Ron") || pressButton(game, "OK")
                    || pressButton(game, "Draw") || pressButton(game, "Pass")) continue;
            // Seat 0's hand is the hand view at the bottom.
            Actor hand = first(game, a -> a instanceof HandView && a.getY() < 400);
            Actor tile = ((Group) hand).findActor("hai_0");
            if (tile != null) {
                click(tile);
                click(tile);
            }
        }
        if (game.getScreen() == match) throw new AssertionError("the round did not end");
    }
}
