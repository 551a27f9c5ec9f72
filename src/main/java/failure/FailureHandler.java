package failure;

import context.Context2;

public interface FailureHandler {
    Object handle(FailureException failure, Context2 context);
}
