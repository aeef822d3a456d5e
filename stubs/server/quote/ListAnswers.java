/*
 * Part of the stand-in for the quote servers (see QuoteServer): the answers of the stock code
 * table's sync, which the app's start runs in the background (5534: the tables' latest increment
 * ids; 5506: the rows of the stock table changed after the app's increment id), computed from the
 * stocks of the market data.
 */
package quote;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.FieldsParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.sdk.net.socket.codec.primitive.ShortParser;
import com.elveza.android.sdk.net.socket.protocol.P5534.StockSyncData;
import com.elveza.android.sdk.net.socket.protocol.p5506.StockTableProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5506.dto.StockTableItem;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The stock table is the data's stocks that have an {@code incrementid} column (the number of
 * their latest change): each as its code without the market, market, type, name and
 * {@code pinyin} column. The server's increment id is the largest of them.
 */
final class ListAnswers {

    /** The most rows one 5506 answer carries; the app asks again from the last row's id. */
    private static final int PAGE = 500;

    private ListAnswers() {
    }

    static void register(final QuoteServer server) {
        final MarketData data = server.data();
        // 5534: the latest increment ids of the asked tables: the stock table's, and the used-name
        // table's (the server holds no used names: 0)
        server.handle(5534, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) {
                DataBundle request = FieldsParser.of(StockSyncData.requestHeader, StockSyncData.requestOption,
                        StockSyncData.fieldIdList).read(in);
                DataBundle record = new DataBundle().put(StockSyncData.stockIncrementId, latest(data))
                        .put(StockSyncData.usedNameIncrementId, 0L);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                FieldsParser.of(StockSyncData.requestHeader, StockSyncData.fieldIdList).write(request, out);
                ListParser.of(FieldsParser.of(request.get(StockSyncData.fieldIdList))).withLength(ShortParser.INSTANCE)
                        .write(Collections.singletonList(record), out);
                return out.toByteArray();
            }
        });
        // 5506: the stock table's rows changed after the app's increment id, oldest change first, one
        // page of them, with the server's increment id
        server.handle(5506, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) {
                DataBundle request = CompositeParser.of(StockTableProtocol.INCREMENT_ID_KEY,
                        StockTableProtocol.STOCK_COUNT_KEY).read(in);
                long after = request.get(StockTableProtocol.INCREMENT_ID_KEY);
                List<MarketData.Stock> changed = new ArrayList<>();
                for (MarketData.Stock stock : data.stocks) {
                    if (incrementId(stock) > after) {
                        changed.add(stock);
                    }
                }
                Collections.sort(changed, new Comparator<MarketData.Stock>() {
                    @Override
                    public int compare(MarketData.Stock a, MarketData.Stock b) {
                        return Long.compare(incrementId(a), incrementId(b));
                    }
                });
                List<StockTableItem> rows = new ArrayList<>();
                for (MarketData.Stock stock : Columns.page(changed, 0, PAGE)) {
                    StockTableItem row = new StockTableItem();
                    row.operation = () -> (short) 0;
                    row.incrementId = incrementId(stock);
                    row.code = stock.code.contains("|") ? stock.code.substring(stock.code.indexOf('|') + 1)
                            : stock.code.replaceFirst("^[A-Za-z]+(?=\\d+$)", "");
                    row.market = stock.market;
                    row.type = stock.type;
                    row.name = stock.name;
                    row.pinyin = stock.columns.containsKey("pinyin") ? stock.columns.get("pinyin").getAsString() : "";
                    row.noBlankName = stock.name.replace(" ", "");
                    rows.add(row);
                }
                DataBundle answer = new DataBundle().put(StockTableProtocol.RESULT_FLAG_KEY, () -> (short) 0)
                        .put(StockTableProtocol.INCREMENT_ID_KEY, latest(data))
                        .put(StockTableProtocol.STOCK_LIST_KEY, rows);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                CompositeParser.of(StockTableProtocol.RESULT_FLAG_KEY, StockTableProtocol.INCREMENT_ID_KEY,
                        StockTableProtocol.STOCK_LIST_KEY).write(answer, out);
                return out.toByteArray();
            }
        });
    }

    /** The number of a stock's latest change in the stock table (0: not in it). */
    private static long incrementId(MarketData.Stock stock) {
        JsonPrimitive id = stock.columns.get("incrementid");
        return id == null ? 0 : id.getAsLong();
    }

    /** The stock table's increment id: that of its latest change. */
    private static long latest(MarketData data) {
        long latest = 0;
        for (MarketData.Stock stock : data.stocks) {
            latest = Math.max(latest, incrementId(stock));
        }
        return latest;
    }
}
