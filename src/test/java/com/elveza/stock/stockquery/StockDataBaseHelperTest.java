/*
 * Searches the stock table bundled with the app. The checks cover matching by code prefix, code
 * substring, pinyin initials and traditional-character names. Results are limited to Hong Kong or
 * A-share markets by a filter argument. Empty input gives null.
 */
package com.elveza.stock.stockquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.android.util.AppContextHolder;
import com.elveza.intl.LocaleManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StockDataBaseHelperTest {

    private static List<String> codes(List<StockDataBaseHelper.StockRecord> records) {
        List<String> codes = new ArrayList<>();
        for (StockDataBaseHelper.StockRecord record : records) {
            codes.add(record.code);
        }
        return codes;
    }

    @Test
    public void searchFindsBundledStocksByCodeAndPinyinWithinMarketFilter() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        LocaleManager.init(RuntimeEnvironment.getApplication());
        StockDataBaseHelper db = StockDataBaseHelper.getInstance();

        // Input 600 gives the three bundled codes that start with it, in ascending code order.
        List<String> byCode = codes(db.queryStockList("600"));
        assertEquals(List.of("600000", "600036", "600519"), byCode);

        List<StockDataBaseHelper.StockRecord> hk = db.queryStockList("000", StockDataBaseHelper.ONLY_HK);
        // ONLY_HK leaves just the Hong Kong code 00005, whose market field reads 116.
        assertEquals(List.of("00005"), codes(hk));
        assertEquals("116", hk.get(0).market);
        // code prefixes rank ahead of codes that only contain the input
        assertEquals(List.of("000001", "000002", "000333", "000858", "600000", "600036"),
                codes(db.queryStockList("000", StockDataBaseHelper.ONLY_A_STOCK)));

        // a Hong Kong code that ends in a short input is listed once, with the exact matches
        assertEquals(List.of("00005", "600519", "000858", "300750"), codes(db.queryStockList("5")));

        // Letters are matched as pinyin initials, and zsyh puts 600036 first.
        assertEquals("600036", db.queryStockList("zsyh").get(0).code);
        // a name typed in traditional characters is converted before the search
        assertEquals(db.queryStockList("银行").size(), db.queryStockList("銀行").size());
        assertTrue(codes(db.queryStockList("银行")).contains("600036"));

        // Empty input gives null, not an empty list, so callers must check for null.
        assertNull(db.queryStockList(""));
    }
}
