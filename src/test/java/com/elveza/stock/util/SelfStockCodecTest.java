/*
 * Checks dealStockToLocal, which turns codes with trailing suffixes into local codes with a market
 * prefix. Empty input gives null.
 */
package com.elveza.stock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.android.util.AppContextHolder;
import com.elveza.intl.LocaleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelfStockCodecTest {

    @Test
    public void legacyWatchlistSuffixesGiveLocalCodes() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        LocaleManager.init(RuntimeEnvironment.getApplication());
        assertEquals("SH600000", SelfStockCodec.dealStockToLocal("600000ST"));
        // The same ST suffix gives SZ here but SH above, so the suffix alone does not fix the
        // market.
        assertEquals("SZ300750", SelfStockCodec.dealStockToLocal("300750ST"));
        assertEquals("SZ399001", SelfStockCodec.dealStockToLocal("399001IN"));
        assertEquals("NASDAQ|AAPL", SelfStockCodec.dealStockToLocal("AAPLNS"));
        // Besides dropping OI, the remaining code is replaced as well, SP5I becoming SPX.
        assertEquals("QQZS|SPX", SelfStockCodec.dealStockToLocal("SP5IOI"));
        assertNull(SelfStockCodec.dealStockToLocal(""));
    }
}
