/*
 * Searches the local stock database for a hybrid page and copies each match into the response. The
 * request's optional market filters become one SQL fragment per entry. These fragments are passed
 * with the input text and limit to StockDataBaseHelper.queryStockList, and each returned record is
 * mapped field by field into a result object.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.database.DatabaseUtils;

import com.elveza.android.hybrid.internal.api.app.contract.module.StockHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.util.StringUtils;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

public class StockSearchModuleImpl extends StockHybridModule {
    private HybridModuleBase host;

    public StockSearchModuleImpl(HybridModuleBase host) {
        this.host = host;
    }

    @Override
    public void stockSearch(StockSearchRequest request, HybridModule.Callback<StockSearchResponse> callback) {
        StockSearchResponse response = new StockSearchResponse();

        String input = request.input;
        // The cast narrows the request's limit to int before it reaches queryStockList.
        int limit = (int) request.limit;

        // Stays null when the request has no data entries, so the query gets no extra clause. A
        // datum with a null or empty market leaves its slot null, and the array is not shrunk.
        String[] extraClause = null;
        if (request.data != null && request.data.size() > 0) {
            extraClause = new String[request.data.size()];

            for (int i = 0; i < extraClause.length; i++) {
                StockSearchRequest.Datum datum = request.data.get(i);
                if (datum == null || StringUtils.isEmpty(datum.market)) {
                    continue;
                }

                // Example: market "1" with types ["2", "", "3"] yields (market = '1' AND type IN
                // ('2','3')). sqlEscapeString wraps each value in single quotes and doubles any
                // quote inside it.
                StringBuilder clause = new StringBuilder();
                clause.append("(market = ").append(DatabaseUtils.sqlEscapeString(datum.market));
                if (datum.type != null && datum.type.size() > 0) {
                    StringBuilder typeClause = null;
                    for (int i2 = 0; i2 < datum.type.size(); i2++) {
                        String type = datum.type.get(i2);
                        if (StringUtils.isEmpty(type)) {
                            continue;
                        }

                        if (typeClause == null) {
                            typeClause = new StringBuilder(" AND type IN (");
                        }

                        typeClause.append(DatabaseUtils.sqlEscapeString(type));

                        // The comma depends on list position, not on whether a later type is kept.
                        // So ["2", ""] leaves " AND type IN ('2'," with a trailing comma, which
                        // the check below strips.
                        if (i2 < datum.type.size() - 1) {
                            typeClause.append(",");
                        }
                    }

                    // typeClause stays null when every type is blank, so the fragment is only the
                    // market comparison, such as (market = '1').
                    if (typeClause != null) {
                        String tmp = typeClause.toString();
                        if (tmp.endsWith(",")) {
                            tmp = tmp.substring(0, tmp.lastIndexOf(","));
                        }

                        clause.append(tmp);
                        clause.append(")");
                    }
                }

                clause.append(")");

                extraClause[i] = clause.toString();
            }
        }

        List<StockDataBaseHelper.StockRecord> stocks =
                StockDataBaseHelper.getInstance().queryStockList(
                        input,
                        extraClause,
                        limit
                );

        // The result is an empty list, not null, when the helper returns null or finds nothing,
        // and success is still reported.
        response.result = new ArrayList<StockSearchResponse.Result>();
        if (stocks != null) {
            int length = stocks.size();
            for (int i = 0; i < length; i++) {
                StockDataBaseHelper.StockRecord s = stocks.get(i);

                StockSearchResponse.Result r = new StockSearchResponse.Result();
                r.Name = s.name;
                r.Code = s.code;
                r.PinYin = s.pinyin;
                r.MarketNum = String.valueOf(s.market);
                // MarketNum is the numeric market as text, MarketName is a prefix derived from
                // that same number by StockMarketUtil, and JYS is the record's type as text.
                r.MarketName = StockMarketUtil.getMarketPrefixByCode(s.market, false);
                r.JYS = s.type + "";

                response.result.add(r);
            }
        }

        callback.onSuccess(response);
    }
}
