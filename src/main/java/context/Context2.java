package context;

/**
 * The context a failure happened in.
 */
public interface Context2 {
}
