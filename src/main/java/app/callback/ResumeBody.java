package app.callback;

/**
 * The code a wrapped continuation runs.
 */
public interface ResumeBody {
    boolean onSuccess(Object value);

    boolean onFailure(Throwable t);
}
