/*
 * Declares tryResume, taking a value and a Continuation, and completeResume, taking a marker.
 */
package app.semaphore;

import kotlin.coroutines.Continuation;

public interface ResumeHandler {

    Object tryResume(final Object value, final Continuation continuation);

    void completeResume(final Object marker);

}
