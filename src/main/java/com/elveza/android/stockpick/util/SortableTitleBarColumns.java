/*
 * Builds the header column layouts for the sortable stock lists, one public builder per list
 * screen. Each builder first sets scrolling and padding on the given SortableTitleBar, then works
 * out pixel widths, fills a list of TabItem entries in display order, and finally hands the list
 * and one chosen column to applyColumns so the bar is initialised and that column starts selected.
 * The builders return the same list, so callers can later look up a column's extra sort key with
 * findTitle. Every width comes from the dp constants below or from computeColumnWidth, which
 * divides the screen width left after the first column.
 */
package com.elveza.android.stockpick.util;

import android.view.Gravity;

import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

import java.util.ArrayList;
import java.util.List;

/**
 * SortableTitleBar 列配置构造工具类
 * <p>
 * 为各种行情列表构建 SortableTitleBar.TabItem 列表配置
 *
 */
public final class SortableTitleBarColumns {

    /**
     * Pixel sizes are converted from dp once, when the class is first loaded, so every builder
     * shares the same values. smallGap is the inner padding given to each right-aligned column,
     * and leftPadding serves both as the bar's left padding and as the extra padding on each
     * list's last column.
     */
    private static final int smallGap = DensityUtil.dpToPx(3.0f);
    private static final int leftPadding = DensityUtil.dpToPx(10.0f);

    /** 窄列宽度 */
    private static final int minColumnWidth = DensityUtil.dpToPx(83.0f);
    /** 标准列宽度 */
    private static final int mediumColumnWidth = DensityUtil.dpToPx(93.0f);
    /** 宽列宽度 */
    private static final int wideColumnWidth = DensityUtil.dpToPx(103.0f);
    /** 首列宽度（名称列） */
    private static final int firstColumnWidth = DensityUtil.dpToPx(105.0f);
    /** 最宽列 */
    private static final int widestColumnWidth = DensityUtil.dpToPx(113.0f);

    /**
     * 从列配置列表中按标题文本查找对应的 extra 值
     *
     * @param items 列配置列表
     * @param item  目标列项
     * @return 匹配列的 extra，未找到返回空字符串
     */
    public static String findTitle(List<SortableTitleBar.TabItem> items, SortableTitleBar.TabItem item) {
        // Linear scan in list order, so if several items share an equal title, the extra of the
        // earliest one is returned.
        for (SortableTitleBar.TabItem listItem : items) {
            // Matching is by title equality only, not by object identity, so the item passed in
            // need not come from this list. Any item with an equal title is enough.
            if (listItem.getTitle().equals(item.getTitle())) {
                return listItem.getExtra();
            }
        }
        // Callers get an empty string rather than null when nothing matches, so the result can be
        // used without a null check.
        return "";
    }

    /**
     * 将列配置应用到 SortableTitleBar 并设置选中项
     *
     * @param mSortableTitleBar SortableTitleBar 控件实例
     * @param list              列配置列表
     * @param selectedItem      需要选中的列项
     */
    private static void applyColumns(SortableTitleBar mSortableTitleBar, List<SortableTitleBar.TabItem> list,
                                     SortableTitleBar.TabItem selectedItem) {
        // The bar takes an array, so the list is copied into one of exactly its size, keeping the
        // builders' column order.
        mSortableTitleBar.initialize(list.toArray(new SortableTitleBar.TabItem[list.size()]));
        // The selected item is the same object that was added to the list, and the same item with
        // the same argument 2 goes to both calls, so the selection and the indicator start on one
        // column.
        mSortableTitleBar.setSpecifyItemSelected(selectedItem, 2);
        mSortableTitleBar.setIndicatorState(selectedItem, 2);
    }

    /**
     * 计算中间列宽度
     * 根据屏幕宽度、首列宽度和 padding 动态计算中间列的平均宽度
     *
     * @param leftPadding   已占用宽度（左侧 padding 加首列宽度）
     * @param defaultWidth  默认宽度（无法计算时使用）
     * @param defaultWidth2 一屏显示的列数（含首列）
     * @return 计算后的列宽度
     */
    private static int computeColumnWidth(int leftPadding, int defaultWidth, int defaultWidth2) {
        // A zero or negative occupied width, or a column count of one or less, would leave nothing
        // to divide by or nothing to measure, so the fallback width is returned as is.
        if (leftPadding <= 0 || defaultWidth2 <= 1) {
            return defaultWidth;
        }
        // Example: with a 1080 px screen, and if dpToPx(10) gives 30 and dpToPx(105) gives 315,
        // the occupied width is 345 and 735 px remain. With 4 columns per screen, 735 / 3 gives
        // 245 px for each middle column.
        int leftW = DensityUtil.getScreenWidth() - leftPadding;
        // Integer division drops the remainder, so the middle columns together may fall a few
        // pixels short of the screen edge.
        int result = leftW / (defaultWidth2 - 1);
        // A screen narrower than the occupied width gives a zero or negative share, so the
        // fallback width is used instead.
        if (result <= 0) {
            return defaultWidth;
        }
        return result;
    }

    // ===================================================================
    // 以下为各界面列配置构造方法
    // ===================================================================

    /**
     * 构建含入选价格、入选时间列的列表标题列配置
     *
     * @param mSortableTitleBar SortableTitleBar 实例
     * @return 列配置列表
     */
    public static List<SortableTitleBar.TabItem> buildStockColumns(SortableTitleBar mSortableTitleBar) {
        // Each call makes a fresh list, so the returned list is not shared with any other builder
        // call.
        List<SortableTitleBar.TabItem> list = new ArrayList<SortableTitleBar.TabItem>();
        mSortableTitleBar.setHorizontalScrollEnable(true);
        // Padding is set before the width calculation, because the next lines read the left
        // padding back from the bar to find the occupied width.
        mSortableTitleBar.setPadding(leftPadding, 0, 0, 0);
        int columnOneWidth = firstColumnWidth;
        // Passing 4 sizes the three otherWidth columns so that they, plus the name column, fill
        // one screen. The later columns are then reached by scrolling sideways, which the line
        // above turns on.
        int otherWidth = computeColumnWidth(mSortableTitleBar.getPaddingLeft() + columnOneWidth, minColumnWidth, 4);
        // The name column is fixed-width, left-aligned, not sortable and not clickable, and has no
        // extra, so findTitle returns an empty string for it.
        com.elveza.android.stockpick.ui.SortableTitleBar.TabItem firstItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(false).setWidth(firstColumnWidth).setGravity(Gravity.LEFT).setClickable(false);
        list.add(firstItem);
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("NewPrice"));
        // The third column, with extra RisePercent, is kept in a variable because it is passed to
        // applyColumns as the column selected at start.
        SortableTitleBar.TabItem selectedItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("RisePercent");
        list.add(selectedItem);
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("StockRate"));
        // Past the first screen the columns use fixed dp widths instead of the computed share.
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(minColumnWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("InsertPrice"));
        // Only the last column takes leftPadding as its second padding value, where the others
        // take 0.
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(wideColumnWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, leftPadding).setExtra("InsertTime"));
        applyColumns(mSortableTitleBar, list, selectedItem);
        return list;
    }

    /**
     * 构建含 D 点时间列的列表标题
     */
    public static List<SortableTitleBar.TabItem> buildDPointColumns(SortableTitleBar mSortableTitleBar) {
        List<SortableTitleBar.TabItem> list = new ArrayList<SortableTitleBar.TabItem>();
        mSortableTitleBar.setHorizontalScrollEnable(true);
        mSortableTitleBar.setPadding(leftPadding, 0, 0, 0);
        // Same four-columns-per-screen share as buildStockColumns, applied to the price, rise and
        // insert-price columns.
        int otherWidth = computeColumnWidth(mSortableTitleBar.getPaddingLeft() + firstColumnWidth, minColumnWidth, 4);
        SortableTitleBar.TabItem firstItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(false).setWidth(firstColumnWidth).setGravity(Gravity.LEFT).setClickable(false);
        list.add(firstItem);
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("NewPrice"));
        SortableTitleBar.TabItem selectedItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("RisePercent");
        list.add(selectedItem);
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("InsertPrice"));
        // The last column keeps the wide width and, like every last column here, takes leftPadding
        // as its second padding value.
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(wideColumnWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, leftPadding).setExtra("DPointDateTime"));
        applyColumns(mSortableTitleBar, list, selectedItem);
        return list;
    }

    /**
     * 构建含业绩涨幅列的列表标题
     */
    public static List<SortableTitleBar.TabItem> buildPerfmColumns(SortableTitleBar mSortableTitleBar) {
        List<SortableTitleBar.TabItem> list = new ArrayList<SortableTitleBar.TabItem>();
        mSortableTitleBar.setHorizontalScrollEnable(true);
        mSortableTitleBar.setPadding(leftPadding, 0, 0, 0);
        // The computed share is used by the second to fourth columns. The later four use fixed dp
        // widths.
        int otherWidth = computeColumnWidth(mSortableTitleBar.getPaddingLeft() + firstColumnWidth, minColumnWidth, 4);

        SortableTitleBar.TabItem firstItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(false).setWidth(firstColumnWidth).setGravity(Gravity.LEFT).setClickable(false);
        list.add(firstItem);
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("NewPrice"));
        SortableTitleBar.TabItem selectedItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("RisePercent");
        list.add(selectedItem);
        // This fourth column is neither sortable nor clickable and sets no extra, unlike its
        // neighbours.
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(false).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setClickable(false));
        // This column is sortable but its extra is an empty string.
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(wideColumnWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra(""));
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(mediumColumnWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("PerfmRiseRate"));
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(minColumnWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("InsertPrice"));
        // Eight columns in all, so most of this header sits off screen until it is scrolled.
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(wideColumnWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, leftPadding).setExtra("InsertTime"));
        applyColumns(mSortableTitleBar, list, selectedItem);
        return list;
    }

    /**
     * 构建含入选价格、入选时间列的列表标题（入选价格列按屏宽计算）
     */
    public static List<SortableTitleBar.TabItem> buildShortColumns(SortableTitleBar mSortableTitleBar) {
        List<SortableTitleBar.TabItem> list = new ArrayList<SortableTitleBar.TabItem>();
        mSortableTitleBar.setHorizontalScrollEnable(true);
        mSortableTitleBar.setPadding(leftPadding, 0, 0, 0);
        // Unlike buildStockColumns, the insert-price column here also uses the computed share, so
        // it fits within the first screen.
        int otherWidth = computeColumnWidth(mSortableTitleBar.getPaddingLeft() + firstColumnWidth, minColumnWidth, 4);

        SortableTitleBar.TabItem firstItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(false).setWidth(firstColumnWidth).setGravity(Gravity.LEFT).setClickable(false);
        list.add(firstItem);
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("NewPrice"));
        SortableTitleBar.TabItem selectedItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("RisePercent");
        list.add(selectedItem);
        // Fourth column, sized by computeColumnWidth instead of minColumnWidth.
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("InsertPrice"));
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(wideColumnWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, leftPadding).setExtra("InsertTime"));
        applyColumns(mSortableTitleBar, list, selectedItem);
        return list;
    }

    /**
     * 构建含一个未本地化标题列的列表标题
     */
    public static List<SortableTitleBar.TabItem> buildBlankColumns(SortableTitleBar mSortableTitleBar) {
        List<SortableTitleBar.TabItem> list = new ArrayList<SortableTitleBar.TabItem>();
        mSortableTitleBar.setHorizontalScrollEnable(true);
        mSortableTitleBar.setPadding(leftPadding, 0, 0, 0);
        int otherWidth = computeColumnWidth(mSortableTitleBar.getPaddingLeft() + firstColumnWidth, minColumnWidth, 4);

        SortableTitleBar.TabItem firstItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(false).setWidth(firstColumnWidth).setGravity(Gravity.LEFT).setClickable(false);
        list.add(firstItem);
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("NewPrice"));
        SortableTitleBar.TabItem selectedItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("RisePercent");
        list.add(selectedItem);
        // This column's title is set directly rather than through LocaleResources, and its extra
        // is also an empty string.
        list.add(new SortableTitleBar.TabItem().setTitle("").setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra(""));
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(minColumnWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("InsertPrice"));
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(wideColumnWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, leftPadding).setExtra("InsertTime"));
        applyColumns(mSortableTitleBar, list, selectedItem);
        return list;
    }

    /**
     * 构建含净买入、成交额列的列表标题
     */
    public static List<SortableTitleBar.TabItem> buildFundFlowColumns(SortableTitleBar mSortableTitleBar) {
        List<SortableTitleBar.TabItem> list = new ArrayList<SortableTitleBar.TabItem>();
        mSortableTitleBar.setHorizontalScrollEnable(true);
        mSortableTitleBar.setPadding(leftPadding, 0, 0, 0);
        // Price, rise and net-buy columns share the computed width. The final column uses the
        // widest constant.
        int otherWidth = computeColumnWidth(mSortableTitleBar.getPaddingLeft() + firstColumnWidth, minColumnWidth, 4);

        SortableTitleBar.TabItem firstItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(false).setWidth(firstColumnWidth).setGravity(Gravity.LEFT).setClickable(false);
        list.add(firstItem);
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("NewPrice"));
        SortableTitleBar.TabItem selectedItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("RisePercent");
        list.add(selectedItem);
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("NetBuy"));
        // The widest width is used for this last column, which also takes leftPadding as its
        // second padding value.
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(widestColumnWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, leftPadding).setExtra("TVal"));
        applyColumns(mSortableTitleBar, list, selectedItem);
        return list;
    }

    /**
     * 构建「转债」界面列表标题
     */
    public static List<SortableTitleBar.TabItem> buildBondColumns(SortableTitleBar mSortableTitleBar) {
        List<SortableTitleBar.TabItem> list = new ArrayList<SortableTitleBar.TabItem>();
        mSortableTitleBar.setHorizontalScrollEnable(true);
        mSortableTitleBar.setPadding(leftPadding, 0, 0, 0);
        // The second to fourth columns share the computed width. Later columns mix the dp
        // constants with two inline dp sizes.
        int otherWidth = computeColumnWidth(mSortableTitleBar.getPaddingLeft() + firstColumnWidth, minColumnWidth, 4);

        SortableTitleBar.TabItem firstItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(false).setWidth(firstColumnWidth).setGravity(Gravity.LEFT).setClickable(false);
        list.add(firstItem);
        // Here the first sortable column uses BondRisePercent. RisePercent follows it and, unlike
        // in the other builders, is not the selected column.
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("BondRisePercent"));
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("RisePercent"));
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(otherWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("Premiumrate"));
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(mediumColumnWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("SwapValue"));
        // Both this column and the next are sortable with an empty extra, so findTitle cannot tell
        // them apart from other empty-extra columns by extra alone.
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(wideColumnWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra(""));
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(wideColumnWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra(""));
        // This is a second non-clickable, non-sortable column placed mid-list, with its own inline
        // 108 dp width.
        SortableTitleBar.TabItem firstItem2 = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(false).setWidth(DensityUtil.dpToPx(108.0f)).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setClickable(false);
        list.add(firstItem2);
        // The eighth column, PurchaseDate, is the one selected at start, so the initial selection
        // may lie off screen.
        SortableTitleBar.TabItem selectedItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(widestColumnWidth).setGravity(Gravity.RIGHT).setPadding(smallGap, 0).setExtra("PurchaseDate");
        list.add(selectedItem);
        // The last column uses an inline 123 dp width, wider than any constant, and takes
        // leftPadding as its second padding value.
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(DensityUtil.dpToPx(123.0f)).setGravity(Gravity.RIGHT).setPadding(smallGap, leftPadding).setExtra("ListDate"));
        applyColumns(mSortableTitleBar, list, selectedItem);
        return list;
    }

    /**
     * 构建实时价格界面列表标题
     */
    public static List<SortableTitleBar.TabItem> buildCurrentPriceColumns(SortableTitleBar mSortableTitleBar) {
        List<SortableTitleBar.TabItem> list = new ArrayList<SortableTitleBar.TabItem>();
        // This builder never calls setPadding on the bar or computeColumnWidth. All three columns
        // use fixed inline dp widths, and edge spacing comes from each item's own padding.
        mSortableTitleBar.setHorizontalScrollEnable(true);
        // The name column here takes leftPadding for both padding values and, unlike the other
        // builders, is not marked non-clickable.
        com.elveza.android.stockpick.ui.SortableTitleBar.TabItem firstItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(false).setWidth(DensityUtil.dpToPx(90.0f)).setGravity(Gravity.LEFT).setPadding(leftPadding, leftPadding);
        list.add(firstItem);
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(DensityUtil.dpToPx(80.0f)).setGravity(Gravity.RIGHT).setPadding(0, leftPadding).setExtra("CurrentPrice"));
        // The selected column is the third, whose extra is an empty string.
        SortableTitleBar.TabItem selectedItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWidth(DensityUtil.dpToPx(100.0f)).setGravity(Gravity.RIGHT).setPadding(0, leftPadding).setExtra("");
        list.add(selectedItem);
        applyColumns(mSortableTitleBar, list, selectedItem);
        return list;
    }

    /**
     * 构建按权重分配宽度、不可横向滚动的三列标题
     */
    public static List<SortableTitleBar.TabItem> buildSimpleColumns(SortableTitleBar mSortableTitleBar) {
        List<SortableTitleBar.TabItem> list = new ArrayList<SortableTitleBar.TabItem>();
        // Scrolling is turned off because the three columns share the bar's width by weight and
        // need no pixel widths.
        mSortableTitleBar.setHorizontalScrollEnable(false);
        // Right padding of 15 dp is set only here. The scrolling builders leave it at 0 and pad
        // the last column instead.
        mSortableTitleBar.setPadding(leftPadding, 0, DensityUtil.dpToPx(15.0f), 0);
        // Weights 5, 4 and 4 are used in place of widths, so this builder depends on no screen
        // measurement.
        com.elveza.android.stockpick.ui.SortableTitleBar.TabItem nameItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(false).setWeight(5).setGravity(Gravity.LEFT);
        list.add(nameItem);
        // The sort key here is the lowercase new, unlike the NewPrice key the scrolling lists use
        // for their price column.
        list.add(new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWeight(4).setGravity(Gravity.RIGHT).setExtra("new"));
        // The selected third column has an empty extra, so a findTitle lookup that matches it
        // returns an empty string, the same value as a failed lookup.
        SortableTitleBar.TabItem selectedItem = new SortableTitleBar.TabItem().setTitle(LocaleResources.getString("")).setSortable(true).setWeight(4).setGravity(Gravity.RIGHT).setExtra("");
        list.add(selectedItem);
        applyColumns(mSortableTitleBar, list, selectedItem);
        return list;
    }
}
