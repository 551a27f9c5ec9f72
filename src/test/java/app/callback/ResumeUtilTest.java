/*
 * Checks that a Continuation made by ResumeUtil.wrapCallback hands a plain value to onSuccess and
 * a Kotlin failure result to onFailure, with deliverResult returning the callback's true. It also
 * checks that a default wrapper with mask bit 1 set makes deliverResult return false.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import kotlin.ResultKt;

public class ResumeUtilTest {
    @Test
    public void valuesAndFailuresReachTheirCallbacks() {
        final List<Object> seen = new ArrayList<>();
        Continuation c = ResumeUtil.wrapCallback(new ResumeBody() {
            public boolean onSuccess(Object value) {
                return seen.add("ok " + value);
            }

            public boolean onFailure(Throwable t) {
                return seen.add(t);
            }
        });
        Exception ex = new Exception();
        assertTrue(ResumeUtil.deliverResult(c, "v1"));
        // ResultKt.createFailure wraps the exception as a Kotlin failure result, which is what
        // sends it to onFailure rather than onSuccess.
        assertTrue(ResumeUtil.deliverResult(c, ResultKt.createFailure(ex)));
        assertEquals(List.of("ok v1", ex), seen);
        // Mask bit 1 leaves the body out: nothing takes the result.
        assertFalse(ResumeUtil.deliverResult(ResumeUtil.wrapCallbackDefault(null, 1, null), "v"));
    }
}
