/*
 * Holds ten buy items, ten sell items and a last-price item. On each getEntries call it refills
 * them from the controller's quote and the price data, then arranges the requested number of
 * levels into one shared list. The same list instance is cleared and refilled on every call, so
 * getDisplayText indexes whatever the last getEntries built. setSource only stores references;
 * nothing is read until getEntries.
 */
package com.elveza.android.trade.chart.buySaleGear.model;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.trade.controller.MinuteLineController;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;

import java.util.ArrayList;
import java.util.List;

/**
 * @comment 数据模型，负责数据的填充和显示模式控制
 */
public class GearModel {

    /**
     * One separator instance, added twice per arrangement; it holds no fields, so both bands use
     * the same object.
     */
    private final static GearEntry.GearSeparator emptyItem = new GearEntry.GearSeparator();
    // 当前排列好的显示数据
    private final List<GearEntry> dataList = new ArrayList<>();
    /**
     * Index 0 is the nearest level and index 9 the tenth, matching buy1..buy10 and sale1..sale10
     * in fillRows.
     */
    private List<GearItem> shownBuyItem;
    private List<GearItem> shownSaleItem;
    private GearItem shownNewPriceItem;
    // 数据源
    private MinuteLineController controller;
    private StockGroupPriceData data;

    public GearModel() {
        initRows();
    }

    public void setSource(MinuteLineController controller, StockGroupPriceData data) {
        this.controller = controller;
        this.data = data;
    }

    /**
     * Replaces every item with a fresh one showing "--"; the stored controller and data stay, so
     * the next getEntries refills the items if they are set.
     */
    public void reset() {
        initRows();
    }

    /**
     * Called from both drawing and hit testing, so quote values are re-read every time.
     */
    public List<GearEntry> getEntries(int gearCount) {
        // 根据数据绑定显示数据
        fillRows();
        // 根据形态排列实际显示数据
        arrangeEntries(gearCount);
        return dataList;
    }

    private void initRows() {
        // 买多个
        shownBuyItem = new ArrayList<>();
        // Each label is a localized prefix followed by the 1-based level number.
        for (int i = 0; i < 10; ++i) shownBuyItem.add(new GearItem(LocaleResources.getString("", "") + (i + 1)));
        // 卖多个
        shownSaleItem = new ArrayList<>();
        for (int i = 0; i < 10; ++i) shownSaleItem.add(new GearItem(LocaleResources.getString("", "") + (i + 1)));
        // 成交价
        shownNewPriceItem = new GearItem(LocaleResources.getString("", ""));
    }

    /**
     * Buy and sell items are filled only from the controller, and the last-price item only from
     * data, so either source may be absent; both decimal lengths come from the controller's view
     * data.
     */
    private void fillRows() {
        if (controller != null) {
            int decLen = controller.getViewData().decLen;
            int decLen2 = controller.getViewData().decLen2;
            BuySellFiveRespData dt = controller.buySellFive;
            shownBuyItem.get(0).setQuote(dt.buy1, dt.buy1_count, decLen, decLen2, dt.yesClosePrice);
            shownBuyItem.get(1).setQuote(dt.buy2, dt.buy2_count, decLen, decLen2, dt.yesClosePrice);
            shownBuyItem.get(2).setQuote(dt.buy3, dt.buy3_count, decLen, decLen2, dt.yesClosePrice);
            shownBuyItem.get(3).setQuote(dt.buy4, dt.buy4_count, decLen, decLen2, dt.yesClosePrice);
            shownBuyItem.get(4).setQuote(dt.buy5, dt.buy5_count, decLen, decLen2, dt.yesClosePrice);

            shownBuyItem.get(5).setQuote(dt.buy6, dt.buy6_count, decLen, decLen2, dt.yesClosePrice);
            shownBuyItem.get(6).setQuote(dt.buy7, dt.buy7_count, decLen, decLen2, dt.yesClosePrice);
            shownBuyItem.get(7).setQuote(dt.buy8, dt.buy8_count, decLen, decLen2, dt.yesClosePrice);
            shownBuyItem.get(8).setQuote(dt.buy9, dt.buy9_count, decLen, decLen2, dt.yesClosePrice);
            shownBuyItem.get(9).setQuote(dt.buy10, dt.buy10_count, decLen, decLen2, dt.yesClosePrice);

            shownSaleItem.get(0).setQuote(dt.sale1, dt.sale1_count, decLen, decLen2, dt.yesClosePrice);
            shownSaleItem.get(1).setQuote(dt.sale2, dt.sale2_count, decLen, decLen2, dt.yesClosePrice);
            shownSaleItem.get(2).setQuote(dt.sale3, dt.sale3_count, decLen, decLen2, dt.yesClosePrice);
            shownSaleItem.get(3).setQuote(dt.sale4, dt.sale4_count, decLen, decLen2, dt.yesClosePrice);
            shownSaleItem.get(4).setQuote(dt.sale5, dt.sale5_count, decLen, decLen2, dt.yesClosePrice);

            shownSaleItem.get(5).setQuote(dt.sale6, dt.sale6_count, decLen, decLen2, dt.yesClosePrice);
            shownSaleItem.get(6).setQuote(dt.sale7, dt.sale7_count, decLen, decLen2, dt.yesClosePrice);
            shownSaleItem.get(7).setQuote(dt.sale8, dt.sale8_count, decLen, decLen2, dt.yesClosePrice);
            shownSaleItem.get(8).setQuote(dt.sale9, dt.sale9_count, decLen, decLen2, dt.yesClosePrice);
            shownSaleItem.get(9).setQuote(dt.sale10, dt.sale10_count, decLen, decLen2, dt.yesClosePrice);
        }

        if (data != null) {
            // The third argument is the rank that colorFor later turns into the last-price color.
            shownNewPriceItem.setText(data.getStrNewPrice(), data.getStrDeltaRate(), data.getNewPriceColor());
        }
    }

    /**
     * If either side holds fewer than gearCount items, the list is left as it was, so a count
     * above ten keeps the previous arrangement.
     */
    private void arrangeEntries(int gearCount) {
        if (this.shownSaleItem.size() < gearCount) return;
        if (this.shownBuyItem.size() < gearCount) return;
        this.dataList.clear();
        // 填充卖档
        int len = gearCount;
        // len-- walks from gearCount-1 down to 0, so the farthest sell level goes on top: for
        // gearCount 5 the list is sale5..sale1, separator, last price, separator, buy1..buy5,
        // which is 13 entries.
        while (len-- > 0) {
            GearItem item = this.shownSaleItem.get(len);
            dataList.add(item);
        }
        // 上分隔栏
        dataList.add(emptyItem);
        // 成交价栏
        dataList.add(shownNewPriceItem);
        // 下分隔栏
        dataList.add(emptyItem);
        // 填充买档
        for (int i = 0; i < gearCount; ++i) {
            dataList.add(shownBuyItem.get(i));
        }
    }

    /**
     * rawIndex is a position in the last arranged list. dataList.size()/2 is the last-price row
     * (13/2 = 6 for five levels) and returns data's own price text, while other rows reformat the
     * raw price with decLen. The cast needs a GearItem, which holds for the indices hitTestRow
     * returns.
     */
    public String getDisplayText(int rawIndex) {
        if (controller != null) {
            GearItem item = (GearItem) dataList.get(rawIndex);
            int decLen = controller.getViewData().decLen;
            return rawIndex == (dataList.size() / 2) ? data.getStrNewPrice() : PriceFormatter.formatPrice(item.getPrice(),
                    decLen);
        }
        // Without a controller, no text is produced.
        return "";
    }
}
