package app.callback;

/**
 * A dispatcher of work. getImmediate gives the dispatcher that runs work at once when already in
 * the right context.
 */
public abstract class Dispatcher {
    public abstract Dispatcher getImmediate();
}
