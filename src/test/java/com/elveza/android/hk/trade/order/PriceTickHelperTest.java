/*
 * Checks the helper's price-step lookup at band edges and its rounding of quantities down to lot
 * multiples, using plain string inputs and no app setup.
 */
package com.elveza.android.hk.trade.order;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HK order rules: the spread table for price steps and the board-lot rounding of quantities. */
@RunWith(RobolectricTestRunner.class)
public class PriceTickHelperTest {

    @Test
    public void hkPriceStepsUpFromABandStartAndDownFromItsEnd() {
        assertEquals(0.01, PriceTickHelper.getHkPriceTick("9.99", null), 1e-9);
        assertEquals(0.02, PriceTickHelper.getHkPriceTick("10", null), 1e-9);
        // 10 lies on a band edge: the inclusive lookup gives the step of the band that starts
        // there (0.02), while the exclusive one gives the step of the band below it (0.01).
        assertEquals(0.01, PriceTickHelper.getHkPriceTickExclusive("10", null), 1e-9);
        assertEquals(0.005, PriceTickHelper.getHkPriceTick("0.25", null), 1e-9);
        assertEquals(0.001, PriceTickHelper.getHkPriceTick("0.2", null), 1e-9);
    }

    @Test
    public void quantitiesRoundDownToWholeBoardLots() {
        assertEquals("3000", PriceTickHelper.floorToMultiple("10000", 3, "500"));
        assertEquals("900", PriceTickHelper.floorToLotStep("999", 1, ""));
        // Empty and non-numeric quantities both come back as "0" rather than failing.
        assertEquals("0", PriceTickHelper.floorToLotStep("", 1, "100"));
        assertEquals("0", PriceTickHelper.floorToLotStep("abc", 1, "100"));
    }
}
