/*
 * Checks that isRestrictedStatus answers true for "16" and "10", and false for "1" and for null
 * rather than throwing.
 */
package com.elveza.trade.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderStatusCheckerTest {
    @Test
    public void restrictedStatusIsTransTypeSixteenOrTen() {
        assertTrue(OrderStatusChecker.isRestrictedStatus("16"));
        assertTrue(OrderStatusChecker.isRestrictedStatus("10"));
        assertFalse(OrderStatusChecker.isRestrictedStatus("1"));
        assertFalse(OrderStatusChecker.isRestrictedStatus(null));
    }
}
