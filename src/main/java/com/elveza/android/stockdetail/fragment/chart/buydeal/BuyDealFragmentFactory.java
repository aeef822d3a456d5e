/*
 * Chooses and shows the order-book-and-trades fragment for a stock, or returns null when none
 * applies. createBuyDealFragment tests in a fixed order: a null stock, then the exclusion checks,
 * then the isToWindowsServer branch, then isGuZhi, then level-2 with HS permission, and finally
 * falls back to the L1 fragment. createSuperBuyDealFragment only splits Shenzhen codes from all
 * others. Each non-null result comes from FragmentUtils.showFragment with the given manager and
 * container id, tagged with the fragment's simple class name.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.GuZhiBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L1HSBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L2HKBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L2SHBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L2SZBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.SGEBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.SuperL2SHBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.SuperL2SZBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.USBuyDealFragment;
import com.elveza.android.util.FragmentUtils;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 生成买卖盘和逐笔成交需要注意的区别：
 * 1. 单市场产品和跨市场产品
 * 2. 港股的行情权限
 */

public class BuyDealFragmentFactory {

    /**
     * The first matching branch decides the fragment, so reordering these checks changes which
     * fragment a stock gets.
     */
    public static Fragment createBuyDealFragment(Stock stock, FragmentManager fragmentManager, int fragmentID) {
        if (null == stock) {
            return null;
        }

        // Any one of the four checks on the market-qualified code is enough to show nothing.
        if (StockMarketUtil.isExcludedType(stock.getStockCodeWithMarket(), stock.getStockType()) ||
                StockMarketUtil.isExcludedMarket(stock.getStockCodeWithMarket()) ||
                StockMarketUtil.isExcludedBoard(stock.getStockCodeWithMarket()) ||
                StockMarketUtil.isExcludedProduct(stock.getStockCodeWithMarket())) {
            return null;
        }
        // 跨市场
        // Windows Realtime
        if (stock.isToWindowsServer()) {
            // 港股
            if (stock.isGangGu() && PermissionManager2.hasHkPermission()) {
                // Needs both isGangGu() and hasHkPermission(); with both, the HK level-2 fragment
                // wins over the SGE and US choices below.
                return FragmentUtils.showFragment(fragmentManager, fragmentID, L2HKBuyDealFragment.class,
                        "L2HKBuyDealFragment");
            }
            // Without hasHkPermission(), an isGangGu stock or a code that isHKRelated gets no
            // fragment. With permission, an HK-related code that is not isGangGu falls through to
            // the SGE/US choice.
            if (!PermissionManager2.hasHkPermission() && (stock.isGangGu() || StockMarketUtil.isHKRelated(stock.getStockCodeWithMarket()))) {
                return null;
            }
            // 现货
            if (stock.isSGE()) {
                return FragmentUtils.showFragment(fragmentManager, fragmentID, SGEBuyDealFragment.class, "SGEBuyDealFragment");
            }
            // Every other isToWindowsServer stock that is not SGE gets the US fragment.
            return FragmentUtils.showFragment(fragmentManager, fragmentID, USBuyDealFragment.class, "USBuyDealFragment");
        }
        // 股指期货
        if (stock.isGuZhi()) {
            // isGuZhi is tested only after the isToWindowsServer branch, so a stock that is both
            // takes that branch.
            return FragmentUtils.showFragment(fragmentManager, fragmentID, GuZhiBuyDealFragment.class, "GuZhiBuyDealFragment");
        }

        // 单市场产品
        // 沪深 Level2
        if (stock.supportLevel2() && PermissionManager2.hasHSPermission()) {
            // Level-2 needs both supportLevel2() and hasHSPermission(). Shenzhen codes get the SZ
            // fragment, and every other code gets the SH one.
            if (StockMarketUtil.isShenZhen(stock.getStockCodeWithMarket())) {
                return FragmentUtils.showFragment(fragmentManager, fragmentID, L2SZBuyDealFragment.class, "L2SZBuyDealFragment");
            }
            return FragmentUtils.showFragment(fragmentManager, fragmentID, L2SHBuyDealFragment.class, "L2SHBuyDealFragment");
        }

        // 沪深 L1
        return FragmentUtils.showFragment(fragmentManager, fragmentID, L1HSBuyDealFragment.class, "L1HSBuyDealFragment");
    }


    /**
     * Has no null or exclusion checks, so the stock must be non-null. Shenzhen codes get the SZ
     * super fragment, and all others get the SH one.
     */
    public static Fragment createSuperBuyDealFragment(Stock stock, FragmentManager fragmentManager, int fragmentID) {
        if (StockMarketUtil.isShenZhen(stock.getStockCodeWithMarket())) {
            return FragmentUtils.showFragment(fragmentManager, fragmentID, SuperL2SZBuyDealFragment.class, "SuperL2SZBuyDealFragment");
        }
        return FragmentUtils.showFragment(fragmentManager, fragmentID, SuperL2SHBuyDealFragment.class, "SuperL2SHBuyDealFragment");
    }
}
