package app.futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import com.google.common.util.concurrent.Uninterruptibles;

abstract class FutureValues {
    /** The future's value; an interrupt while waiting is kept for after. */
    static Object getUninterruptibly(Future future) throws ExecutionException {
        return Uninterruptibles.getUninterruptibly(future);
    }
}
