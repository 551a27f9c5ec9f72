package app.callback;

/**
 * Marks a dispatcher that can wait before it runs work.
 */
public interface Waiter {
}
