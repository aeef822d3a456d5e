/*
 * Builds the futures ranking table on RankingListFragment. initContentViews runs the inherited
 * setup, sets four columns, and installs an adapter on tableView. For each position, populateRow
 * reads that row's DataBundle, formats the last price, change rate and change, and adds the cells
 * in column order, colored by the change. A zero last price turns the rate and change into
 * placeholders.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.view.View;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.sdk.net.socket.protocol.p5068.SDefine_5068;
import com.elveza.android.stocktable.category.PriceFormatter;
import com.elveza.android.ui.tableview.BadgedTwoLineCell;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 期货排行数据展示界面
 * 
 */
public class FutureRankingListFragment extends RankingListFragment {

    @Override
    protected void initContentViews(View rootView) {
        // Inherited setup runs before columnConfig is assigned; each addColumn lists its fields,
        // the first binding name, code and previous close, and populateRow adds its four cells in
        // this same order.
        super.initContentViews(rootView);
        // table配置
        columnConfig = ColumnSpecBuilder.builder()
                .addColumn(LocaleResources.getString(""), SDefine_5068.NAME, SDefine_5068.CODE, SDefine_5068.PRE_CLOSE_PRICE)
                .addColumn(LocaleResources.getString(""), SDefine_5068.LAST_PRICE)
                .addColumn(LocaleResources.getString(""), SDefine_5068.CHANGE_RATE)
                .addColumn(LocaleResources.getString(""), SDefine_5068.CHANGE);

        // getTemplate takes the row layout from the inherited createTableBuilder, and populateRow
        // fills the given row for one position.
        tableAdapter = new TableAdapter() {

            @Override
            public CellRow getTemplate() {
                return createTableBuilder();
            }

            @Override
            public CellRow populateRow(int rowPosition, CellRow row) {
                final DataBundle data = getData().getRow(rowPosition);
                Short nDigits = data.get(SDefine_5068.DECIMAL_DIGITS);
                int lastPrice = data.get(SDefine_5068.LAST_PRICE).intValue();
                int priceChangeRate = data.get(SDefine_5068.CHANGE_RATE).intValue();
                int priceChange = data.get(SDefine_5068.CHANGE).intValue();
                // 最新价为0时涨跌幅和涨跌额显示占位符
                boolean priceVisible = lastPrice != 0;
                // The last price is formatted with nDigits even when it is zero; only the rate and
                // change switch to DataFormatter.PLACEHOLDER.
                String priceText = DataFormatter.formatWithDigits(lastPrice, nDigits);
                String priceChangeRateText;
                String priceChangeText;
                if (!priceVisible) {
                    priceChangeRateText = DataFormatter.PLACEHOLDER;
                    priceChangeText = DataFormatter.PLACEHOLDER;
                } else {
                    // The rate always uses the digit arguments 2, 2 with a sign, while the change
                    // passes nDigits for both digit arguments.
                    priceChangeRateText = PriceFormatter.formatPercentWithSign(priceChangeRate, 2, 2);
                    priceChangeText = PriceFormatter.formatPriceWithSign(priceChange, nDigits, nDigits, true);
                }
                String symbol = data.get(SDefine_5068.CODE);
                String name = data.get(SDefine_5068.NAME);
                // 股票名称，在有自选股的条件下，颜色为其它颜色
                boolean hasSelfStock = SelfStockManager.getInstance().containsStockCode(symbol);
                // The second line drops the symbol's first two characters; the name takes the
                // highlight color when SelfStockManager holds the full symbol.
                BadgedTwoLineCell firstCell = new BadgedTwoLineCell(name, symbol.substring(2),
                        hasSelfStock ? tableModel.getHighlightColor() : tableModel.getNameColor(),
                        tableModel.getCodeColor(), Cell.Gravity.LEFT);

                // 按代码类型设置角标
                if (StockMarketUtil.isLegacyCode(symbol)) {
                    // The legacy test runs first, so a code passing both tests gets 8; a code
                    // passing neither keeps the cell's own badges.
                    firstCell.setBadges(8);
                } else if (StockMarketUtil.isStandardCode(symbol)) {
                    firstCell.setBadges(4);
                }

                CellRowBuilder builder = CellRowBuilder.create(row);
                builder.addCell(firstCell);
                // All three numeric cells are colored from priceChange, including rows that show
                // placeholders.
                builder.addCell(new TextCell(priceText, tableModel.getColorFor(priceChange)));
                builder.addCell(new TextCell(priceChangeRateText, tableModel.getColorFor(priceChange)));
                builder.addCell(new TextCell(priceChangeText, tableModel.getColorFor(priceChange)));
                return builder.build();
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }
}
