/*
 * Checks that a memoized supplier runs its delegate once and shows the cached value in toString,
 * and that describe renders added values, arrays and nulls after the class name.
 */
package support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.google.common.base.Supplier;

public class SupportTest {
    @Test
    public void memoizedSupplierComputesOnce() {
        // A one-element array lets the lambda bump a counter, since captured locals must be
        // effectively final.
        int[] calls = {0};
        Supplier<Integer> memo = Suppliers.memoize(() -> ++calls[0]);
        assertEquals(1, (int) memo.get());
        assertEquals(1, (int) memo.get());
        assertEquals(1, calls[0]);
        assertEquals("Suppliers.memoize(<supplier that returned 1>)", memo.toString());
        assertEquals(Suppliers.ofInstance("a"), Suppliers.ofInstance("a"));
    }

    @Test
    public void describeListsValuesWithArraysAndNulls() {
        assertEquals("SupportTest{1, [1, 2], null}",
                ObjectStrings.describe(this).add(1).add(new int[] {1, 2}).add(null).toString());
    }
}
