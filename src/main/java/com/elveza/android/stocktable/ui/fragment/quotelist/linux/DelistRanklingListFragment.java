/*
 * Fills a twelve-column table whose rows show a name-and-code cell followed by eleven values read
 * from each row's DataBundle, among them P9 to P11 and SIGNED_PRICE. newInstance2 stores the
 * title, stock type, a quote flag and sort settings on a new fragment. initContentViews then sets
 * the column spec and installs an adapter that formats and colors one row per call. It does not
 * override loadData, so no codes are added to the request here, and it colors P7 and P8 against
 * the row's base price.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.view.View;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.net.socket.field.SocketField;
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
import com.elveza.stock.util.StockMarketUtil;

import static com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest.BASE_PRICE;
import static com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest.F1;
import static com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest.LINK;
import static com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest.NAME;
import static com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest.P1;
import static com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest.P10;
import static com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest.P11;
import static com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest.P2;
import static com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest.P3;
import static com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest.P4;
import static com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest.P5;
import static com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest.P7;
import static com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest.P8;
import static com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest.P9;
import static com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest.SIGNED_PRICE;

public class DelistRanklingListFragment extends RankingListFragment {
    /**
     * Returned as the parent type; besides the title, type and sort settings, it stores flag in
     * the inherited quoteFlag.
     */
    public static RankingListFragment newInstance2(String choiseName, StockType type, short flag, HeaderCell.SortType sortType, SocketField sortField) {
        DelistRanklingListFragment fragment = new DelistRanklingListFragment();
        fragment.defaultTitle = choiseName;
        fragment.stockType = type;
        fragment.quoteFlag = flag;
        fragment.sortType = sortType;
        fragment.sortField = sortField;
        return fragment;
    }

    @Override
    protected void initContentViews(View contentView) {
        super.initContentViews(contentView);

        // Twelve columns in the same order as the cells built in populateRow: P9 sits between P3
        // and P4, and SIGNED_PRICE between P8 and P10. The first column requests NAME, LINK and
        // BASE_PRICE together.
        columnConfig = ColumnSpecBuilder.create()
                .addColumn(LocaleResources.getString(""), NAME, LINK, BASE_PRICE)
                .addColumn(LocaleResources.getString(""), P1)
                .addColumn(LocaleResources.getString(""), P2)
                .addColumn(LocaleResources.getString(""), P3)
                .addColumn(LocaleResources.getString(""), P9)
                .addColumn(LocaleResources.getString(""), P4)
                .addColumn(LocaleResources.getString(""), P5)
                .addColumn(LocaleResources.getString(""), P7)
                .addColumn(LocaleResources.getString(""), P8)
                .addColumn(LocaleResources.getString(""), SIGNED_PRICE)
                .addColumn(LocaleResources.getString(""), P10)
                .addColumn(LocaleResources.getString(""), P11);

        tableAdapter = new TableAdapter() {

            @Override
            public CellRow getTemplate() {
                return createTableBuilder();
            }

            @Override
            public CellRow populateRow(int position, CellRow row) {
                com.elveza.android.ui.tableview.TableData dataBundle = getData();
                DataBundle rowDataBundle = dataBundle.getItem(position);
                Short flag = rowDataBundle.get(F1);
                // BASE_PRICE has no column of its own; it is read here only as the reference for
                // the P7 and P8 colors.
                int basePrice = rowDataBundle.get(BASE_PRICE);
                int P1_I = rowDataBundle.get(P1);
                int P2_I = rowDataBundle.get(P2);
                int P3_I = rowDataBundle.get(P3);
                int P9_I = rowDataBundle.get(P9);
                int P4_I = rowDataBundle.get(P4);
                int P5_I = rowDataBundle.get(P5);
                int P7_I = rowDataBundle.get(P7);
                int P8_I = rowDataBundle.get(P8);
                // A zero P1 turns P2, P3, P9, P4 and P5 into the placeholder, while P7, P8,
                // SIGNED_PRICE, P10 and P11 are formatted whatever P1 holds.
                boolean valid = (P1_I != 0);
                String P1_S = PriceFormatter.formatPriceOrDash(P1_I, flag, flag);
                String P2_S = valid ? PriceFormatter.formatPercentWithSign(P2_I, 2, 2) : DataFormatter.PLACEHOLDER;
                String P3_S = valid ? PriceFormatter.formatPriceWithSign(P3_I, flag, flag, true) : DataFormatter.PLACEHOLDER;
                String P9_S = valid ? PriceFormatter.formatPercent(P9_I, flag, 2, false) : DataFormatter.PLACEHOLDER;
                // Here P4 and P5 follow valid rather than their own sign, so a negative or zero P4
                // with a nonzero P1 is still formatted.
                String P4_S = valid ? AmountFormat.formatWanRounded(P4_I) : DataFormatter.PLACEHOLDER;
                String P5_S = valid ? AmountFormat.formatIntCompact(P5_I) : DataFormatter.PLACEHOLDER;
                String P7_S = DataFormatter.formatSignedValue(P7_I, flag);
                String P8_S = DataFormatter.formatSignedValue(P8_I, flag);
                int signedPrice = rowDataBundle.get(SIGNED_PRICE);
                // SIGNED_PRICE passes the flag twice, unlike the one-flag formatSignedValue calls
                // for P7 and P8.
                String signedPrice_S = DataFormatter.formatSignedValue(signedPrice, flag, flag);
                // P10 and P11 are read into long rather than int, and neither depends on valid.
                long P10_L = rowDataBundle.get(P10);
                String P10_S = AmountFormat.formatAmount(P10_L);
                long P11_L = rowDataBundle.get(P11);
                String P11_S = AmountFormat.formatAmountPositive(P11_L);
                String mCode = rowDataBundle.get(LINK);
                String mName = rowDataBundle.get(NAME);
                boolean isSelfStk = SelfStockManager.getInstance().containsStockCode(mCode);
                // The code line drops LINK's first two characters, while the self-stock lookup
                // above uses the full code.
                BadgedTwoLineCell codeNameCell = new BadgedTwoLineCell(mName, mCode.substring(2),
                        isSelfStk ? tableModel.getSelfStockNameColor() : tableModel.getNameColor(),
                        tableModel.getCodeColor(), Cell.Gravity.LEFT);
                // The second check here is isOrdinaryStockCode, not isStandardCode. The legacy
                // check is tried first, and a code matching neither gets no badge.
                if (StockMarketUtil.isLegacyCode(mCode)) {
                    codeNameCell.setBadges(8);
                } else if (StockMarketUtil.isOrdinaryStockCode(mCode)) {
                    codeNameCell.setBadges(4);
                }
                // P7 and P8 are colored by their difference from BASE_PRICE, with zero treated as
                // no change. With basePrice = 1000, P7 = 1050 passes 50, P7 = 980 passes -20, and
                // P7 = 0 passes 0 rather than -1000. P1 to P3 take the color from P3's value.
                return CellRowBuilder.create(row)
                        .addCell(codeNameCell)
                        .addCell(new TextCell(P1_S, tableModel.getChangeColor(P3_I)))
                        .addCell(new TextCell(P2_S, tableModel.getChangeColor(P3_I)))
                        .addCell(new TextCell(P3_S, tableModel.getChangeColor(P3_I)))
                        .addCell(new TextCell(P9_S, tableModel.getDefaultColor()))
                        .addCell(new TextCell(P4_S, tableModel.getDefaultColor()))
                        .addCell(new TextCell(P5_S, tableModel.getDefaultColor()))
                        .addCell(new TextCell(P7_S, tableModel.getChangeColor(P7_I == 0 ? 0 : P7_I - basePrice)))
                        .addCell(new TextCell(P8_S, tableModel.getChangeColor(P8_I == 0 ? 0 : P8_I - basePrice)))
                        .addCell(new TextCell(signedPrice_S, tableModel.getDefaultColor()))
                        .addCell(new TextCell(P10_S, tableModel.getDefaultColor()))
                        .addCell(new TextCell(P11_S, tableModel.getDefaultColor()))
                        .build();
            }
        };
        tableView.setTableAdapter(tableAdapter);
    }
}
