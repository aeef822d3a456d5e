/*
 * Checks SelfStockManager's watchlist while no user is signed in, against both its in-memory list
 * and what SelfStockDao stores. Because the manager saves in the background, storedCodes re-reads
 * the DAO until the expected codes appear. The first test adds, re-adds, removes and imports
 * codes. The second saves a group straight through the DAO and expects the first look-up by id to
 * find it. The third checks that each synDataOnGroup call replaces the hold marks.
 */
package com.elveza.stock.selfstock.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.stock.selfstock.SelfStockImporter;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.bean.StockInfoPo;
import com.elveza.stock.selfstock.db.SelfStockDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelfStockManagerTest {

    /**
     * Reads up to 50 times, 100 ms apart (about 5 s in all). It returns the last read list whether
     * or not it matched, so the caller's assertion shows what was really stored. Only size and
     * membership are compared, not order.
     */
    private static List<String> storedCodes(SelfStockGroupPo group, List<String> expected) throws InterruptedException {
        List<String> codes = new ArrayList<>();
        // the manager saves in the background; wait for the stored list to hold the expected codes, not just their number
        for (int i = 0; i < 50; i++) {
            codes.clear();
            for (SelfStockPo po : SelfStockDao.getInstance().loadStocks(group.getUid(), group.getGroupId())) {
                codes.add(po.getCodeWithMarket());
            }
            if (codes.size() == expected.size() && codes.containsAll(expected)) {
                break;
            }
            Thread.sleep(100);
        }
        return codes;
    }

    @Test
    public void loggedOutWatchlistAddsNewestFirstWithoutDuplicatesStoresItAndImports() throws InterruptedException {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        SelfStockManager manager = SelfStockManager.getInstance();
        // Signed out, the manager yields exactly one group, the default one, flagged as in use.
        List<SelfStockGroupPo> groups = manager.getGroupList(true, true);
        assertEquals(1, groups.size());
        SelfStockGroupPo group = groups.get(0);
        assertTrue(group.isDefaultGroup());
        assertTrue(group.isUsing());

        assertTrue(manager.addStock("SH600000", 2, "浦发银行", true));
        assertTrue(manager.addStock("SZ000001", 6, "平安银行", true));
        // Re-adding a code already present still answers true, but neither duplicates nor moves
        // it: the list stays SZ000001, then SH600000.
        assertTrue(manager.addStock("SH600000", 2, "浦发银行", true));
        assertEquals(List.of("SZ000001", "SH600000"), new ArrayList<>(manager.getSelfStockCodes(true)));

        // Size 2 after the wait, with both codes contained, means storage holds each code exactly
        // once.
        assertEquals(2, storedCodes(group, List.of("SZ000001", "SH600000")).size());

        assertTrue(manager.removeStock(group, "SZ000001"));
        assertEquals(List.of("SH600000"), new ArrayList<>(manager.getSelfStockCodes(true)));
        // The removed code is gone both from memory and, after the background save, from storage.
        assertEquals(List.of("SH600000"), storedCodes(group, List.of("SH600000")));

        // a batch import leads the list and reuses a stock the group already holds
        SelfStockImporter.importSelfStocks(List.of(new StockInfoPo("SZ300750", "宁德时代", 80),
                new StockInfoPo("SH600000", "浦发银行", 2)), group.getGroupId());
        // SZ300750 from the batch goes to the front, while SH600000, already held, keeps a single
        // entry behind it.
        assertEquals(List.of("SZ300750", "SH600000"), new ArrayList<>(manager.getSelfStockCodes(true)));
    }

    @Test
    public void aStoredWatchlistIsFoundByTheFirstLookUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        SelfStockManager manager = SelfStockManager.getInstance();
        manager.clearData("eastmoneyAnonymousUid");
        SelfStockGroupPo stored = new SelfStockGroupPo("eastmoneyAnonymousUid", "eastmoneyAnonymousGroupId",
                SelfStockGroupPo.DEFAULT_GROUP_NAME, "0", "mobile", AppInfo.getVersionName());
        stored.setSelfStockPos(new ArrayList<>(List.of(new SelfStockPo("eastmoneyAnonymousUid", "eastmoneyAnonymousGroupId",
                new StockInfoPo("SH600000", "浦发银行", 2)))));
        // The group and its single stock are written through the DAO only, bypassing the manager.
        SelfStockDao.getInstance().saveGroup(stored, true);
        // nothing is in memory yet: the look-up loads the stored groups and searches them
        assertNotNull(manager.getGroupById("eastmoneyAnonymousGroupId"));
    }

    @Test
    public void aStockNoLongerHeldLosesItsHoldMark() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        SelfStockManager manager = SelfStockManager.getInstance();
        manager.addStock("SH600000", 2, "浦发银行", true);
        manager.addStock("SZ000001", 6, "平安银行", true);
        // The second call lists only SZ000001, so SH600000, held after the first call, must lose
        // its mark.
        manager.synDataOnGroup(null, List.of("SH600000"));
        manager.synDataOnGroup(null, List.of("SZ000001"));
        for (SelfStockPo po : manager.getGroup(true).getSelfStockPos()) {
            // The assertion message is the code, so a failure names the stock whose mark is wrong.
            assertEquals(po.getCodeWithMarket(), "SZ000001".equals(po.getCodeWithMarket()), po.isHold());
        }
    }
}
