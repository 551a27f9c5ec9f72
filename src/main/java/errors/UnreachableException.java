package errors;

/**
 * Thrown where the code can't arrive.
 */
public class UnreachableException extends RuntimeException {
}
