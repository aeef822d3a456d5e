/*
 * Checks NearStockManager's wrap-around stepping through a list of codes. An empty manager gives
 * null. Unknown codes give position -1.
 */
package com.elveza.stock.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearStockManagerTest {

    @Test
    public void swipingThroughTheListWrapsAroundBothEnds() {
        NearStockManager near = NearStockManager.newInstance();
        assertNull(near.getNextStock());
        near.add(new String[]{"SH600000", "SZ000001", "HK|00700"}, new String[]{"浦发银行", "平安银行", "腾讯控股"});
        near.setCurrentPosition(near.getPosition("SZ000001"));

        // From position 1, next gives index 2, and the following next wraps to index 0; previous
        // from 0 wraps back to 2. So each step also moves the current position.
        assertEquals("HK|00700", near.getNextStock().getStockCodeWithMarket());
        assertEquals("SH600000", near.getNextStock().getStockCodeWithMarket());
        assertEquals("HK|00700", near.getPreviousStock().getStockCodeWithMarket());
        assertEquals(2, near.getCurrentPosition());
        assertEquals(-1, near.getPosition("SZ300750"));
    }
}
