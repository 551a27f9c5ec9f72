package app.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Array;

/**
 * A stack of screens; only the top one is shown. Every change is made on the stack at once but
 * shown at the next render(), so a handler may navigate twice in a row and getScreen() keeps
 * returning the caller until then. Screens that leave the stack are disposed once hidden.
 */
public abstract class ScreenStackGame extends Game {
    public static ScreenStackGame instance;

    private final Array<Screen> stack = new Array<Screen>();
    private final Array<Screen> removed = new Array<Screen>();
    protected PlatformServices platform;

    public ScreenStackGame() {
        instance = this;
    }

    /** The subclass shows its first screen. */
    @Override
    public void create() {
    }

    public PlatformServices getPlatform() {
        return platform;
    }

    /** The new screen goes on top; the one below stays and Back pops to it. */
    public static void pushScreen(Screen screen) {
        instance.stack.add(screen);
    }

    public static void switchScreen(Screen screen) {
        instance.stack.add(screen);
    }

    public static void popScreen() {
        if (instance.stack.size > 0) instance.removed.add(instance.stack.pop());
    }

    /** Leaves only the given screen on the stack. */
    public static void resetStack(Screen screen) {
        instance.removed.addAll(instance.stack);
        instance.stack.clear();
        instance.stack.add(screen);
    }

    /** With replaceTop the new screen takes the place of the top one. */
    public static void showWithTransition(Screen screen, boolean replaceTop) {
        if (replaceTop) popScreen();
        pushScreen(screen);
    }

    @Override
    public void render() {
        Screen old = getScreen();
        if (stack.size > 0 && stack.peek() != old) {
            setScreen(stack.peek());
            if (old != null && !removed.contains(old, true)) removed.add(old);
        }
        for (Screen s : removed) {
            if (s != getScreen() && !stack.contains(s, true)) s.dispose();
        }
        removed.clear();
        super.render();
    }
}
