/*
 * Builds the index ranking table on RankingListFragment. newInstance writes the title, stock type
 * and sort settings onto a fresh instance's inherited fields. initContentViews then runs the
 * inherited setup, sets ten columns, and installs an adapter on tableView. populateRow turns each
 * DataBundle into a name/code cell followed by nine text cells in column order. The price cells
 * are colored by their change and the quantity cells by the default color. A zero last price hides
 * the rate, change, volume and average behind placeholders.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.view.View;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5068.SDefine_5068;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stocktable.category.PriceFormatter;
import com.elveza.android.ui.tableview.BadgedTwoLineCell;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.CellRow;
import com.elveza.android.ui.tableview.CellRowBuilder;
import com.elveza.android.ui.tableview.ColumnSpecBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.display.SelfStockManager;

/**
 * 指数排行数据展示界面
 * 
 */
public class HSIndexRankingListFragment extends RankingListFragment {

    /**
     * The arguments go straight onto inherited fields of the new instance, not through a
     * constructor.
     */
    public static HSIndexRankingListFragment newInstance(String defaultTitle, StockType stockType,
            HeaderCell.SortType sortType, SocketField sortField) {
        HSIndexRankingListFragment result = new HSIndexRankingListFragment();
        result.defaultTitle = defaultTitle;
        result.stockType = stockType;
        result.sortType = sortType;
        result.sortField = sortField;
        return result;
    }

    @Override
    protected void initContentViews(View rootView) {
        // Inherited setup runs before columnConfig is assigned; the ten columns below match, in
        // order, the ten cells that populateRow adds.
        super.initContentViews(rootView);
        columnConfig = ColumnSpecBuilder.builder()
                .addColumn(LocaleResources.getString(""), SDefine_5068.NAME, SDefine_5068.CODE, SDefine_5068.PRE_CLOSE_PRICE)
                .addColumn(LocaleResources.getString(""), SDefine_5068.LAST_PRICE)
                .addColumn(LocaleResources.getString(""), SDefine_5068.CHANGE_RATE)
                .addColumn(LocaleResources.getString(""), SDefine_5068.CHANGE)
                .addColumn(LocaleResources.getString(""), SDefine_5068.VOLUME)
                .addColumn(LocaleResources.getString(""), SDefine_5068.AVERAGE_PRICE)
                .addColumn(LocaleResources.getString(""), SDefine_5068.HIGH_PRICE)
                .addColumn(LocaleResources.getString(""), SDefine_5068.LOW_PRICE)
                .addColumn(LocaleResources.getString(""), SDefine_5068.MARKET_VALUE)
                .addColumn(LocaleResources.getString(""), SDefine_5068.FLOAT_VALUE);
        // getTemplate takes the row layout from createTableBuilder, and populateRow fills the
        // given row for one position.
        tableAdapter = new TableAdapter() {

            @Override
            public CellRow getTemplate() {
                return createTableBuilder();
            }

            @Override
            public CellRow populateRow(int rowPosition, CellRow row) {
                final DataBundle data = getData().getRow(rowPosition);
                Short nDigits = data.get(SDefine_5068.DECIMAL_DIGITS);
                // The previous close is used only to derive the colors of the high and low cells;
                // it is never shown by this adapter.
                int preClosePx = data.get(SDefine_5068.PRE_CLOSE_PRICE).intValue();
                int lastPrice = data.get(SDefine_5068.LAST_PRICE).intValue();
                int priceChangeRate = data.get(SDefine_5068.CHANGE_RATE).intValue();
                int priceChange = data.get(SDefine_5068.CHANGE).intValue();
                int vol = data.get(SDefine_5068.VOLUME).intValue();
                int avgPrice = data.get(SDefine_5068.AVERAGE_PRICE).intValue();
                int highPrice = data.get(SDefine_5068.HIGH_PRICE).intValue();
                int lowPrice = data.get(SDefine_5068.LOW_PRICE).intValue();
                // 最新价为0时涨跌幅、涨跌额等显示占位符
                boolean priceVisible = lastPrice != 0;
                String priceText = DataFormatter.formatWithDigits(lastPrice, nDigits);
                // 最高价、最低价相对昨收的变化，用于取颜色
                int xChange = highPrice == 0 ? 0 : highPrice - preClosePx;
                int xChange2 = lowPrice == 0 ? 0 : lowPrice - preClosePx;
                String priceChangeRateText;
                String priceChangeText;
                // The rate and the change follow the same rule: both become
                // DataFormatter.PLACEHOLDER when lastPrice is 0. Otherwise the rate uses the digit
                // arguments 2, 2 and the change uses nDigits.
                if (!priceVisible) {
                    priceChangeRateText = DataFormatter.PLACEHOLDER;
                } else {
                    priceChangeRateText = PriceFormatter.formatPercentWithSign(priceChangeRate, 2, 2);
                }
                if (!priceVisible) {
                    priceChangeText = DataFormatter.PLACEHOLDER;
                } else {
                    priceChangeText = PriceFormatter.formatPriceWithSign(priceChange, nDigits, nDigits, true);
                }
                // Volume and average are also hidden when lastPrice is 0; the average goes through
                // formatIntCompact, which takes no nDigits argument.
                String volText = priceVisible ? AmountFormat.formatWanRounded(vol) : DataFormatter.PLACEHOLDER;
                String avgPriceText = priceVisible ? AmountFormat.formatIntCompact(avgPrice)
                        : DataFormatter.PLACEHOLDER;
                // High, low, market value and float value skip the zero-price check and are always
                // formatted. Market value and float value are read as long, and each uses a
                // different AmountFormat method.
                String highPriceText = DataFormatter.formatWithDigits(highPrice, nDigits);
                String lowPriceText = DataFormatter.formatWithDigits(lowPrice, nDigits);
                String marketValue = AmountFormat.formatAmount(data.get(SDefine_5068.MARKET_VALUE).longValue());
                String floatValue = AmountFormat.formatAmountPositive(data.get(SDefine_5068.FLOAT_VALUE).longValue());

                String symbol = data.get(SDefine_5068.CODE);
                String name = data.get(SDefine_5068.NAME);
                // 股票名称，在有自选股的条件下，颜色为其它颜色
                boolean hasSelfStock = SelfStockManager.getInstance().containsStockCode(symbol);
                // The code line drops the symbol's first two characters, and the name takes the
                // highlight color when SelfStockManager holds the full symbol. Unlike the futures
                // table, this table sets no badges.
                BadgedTwoLineCell firstCell = new BadgedTwoLineCell(name, symbol.substring(2),
                        hasSelfStock ? tableModel.getHighlightColor() : tableModel.getNameColor(),
                        tableModel.getCodeColor(), Cell.Gravity.LEFT);

                CellRowBuilder builder = CellRowBuilder.create(row);
                builder.addCell(firstCell);
                // The price, rate and change cells share the color for priceChange, even when they
                // show placeholders.
                builder.addCell(new TextCell(priceText, tableModel.getColorFor(priceChange)));
                builder.addCell(new TextCell(priceChangeRateText, tableModel.getColorFor(priceChange)));
                builder.addCell(new TextCell(priceChangeText, tableModel.getColorFor(priceChange)));
                // Volume, average, market value and float value use the default color, while the
                // high and low cells take colors from xChange and xChange2.
                builder.addCell(new TextCell(volText, tableModel.getDefaultColor()));
                builder.addCell(new TextCell(avgPriceText, tableModel.getDefaultColor()));
                builder.addCell(new TextCell(highPriceText, tableModel.getColorFor(xChange)));
                builder.addCell(new TextCell(lowPriceText, tableModel.getColorFor(xChange2)));
                builder.addCell(new TextCell(marketValue, tableModel.getDefaultColor()));
                builder.addCell(new TextCell(floatValue, tableModel.getDefaultColor()));

                return builder.build();
            }

        };
        tableView.setTableAdapter(tableAdapter);
    }
}
