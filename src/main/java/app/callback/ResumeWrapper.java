package app.callback;

/**
 * A continuation that hands on to its body. Without a body nothing is taken.
 */
final class ResumeWrapper implements Continuation {
    private final ResumeBody body;

    ResumeWrapper(ResumeBody body) {
        this.body = body;
    }

    @Override
    public boolean onSuccess(Object value) {
        return body != null && body.onSuccess(value);
    }

    @Override
    public boolean onFailure(Throwable t) {
        return body != null && body.onFailure(t);
    }
}
