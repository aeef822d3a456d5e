/*
 * Part of the stand-in for the quote servers (see QuoteServer): the answers of the quote
 * protocols, read and written with the app's own protocol fields and parsers.
 */
package quote;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads each request with the fields of the app's codec for its protocol and computes the answer
 * from the server's market data.
 */
final class Answers {

    private Answers() {
    }

    static void register(final QuoteServer server) {
        final MarketData data = server.data();
        // 5501: the asked columns of one code
        server.handle(5501, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) {
                DataBundle request = CompositeParser.of(P5501Request.CODE, P5501Request.DATA_TYPE, P5501Request.FIELDS).read(in);
                MarketData.Stock stock = data.find(request.get(P5501Request.CODE));
                if (stock == null) {
                    return null;
                }
                SocketField<?, ?>[] fields = request.get(P5501Request.FIELDS);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                CompositeParser.of(P5501Request.FIELDS).write(new DataBundle().put(P5501Request.FIELDS, fields), out);
                CompositeParser.of(fields).write(Columns.row(stock, fields), out);
                return out.toByteArray();
            }
        });
        // 5502: a list (market, board, self-stock codes) sorted by the asked column, one page of it
        server.handle(5502, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) {
                DataBundle request = CompositeParser.of(StockSortCodec.protocolFlag, StockSortCodec.sortId,
                        StockSortCodec.sortType, StockSortCodec.startPosition, StockSortCodec.requestCount,
                        StockSortCodec.fieldIdList, StockSortCodec.requestType, StockSortCodec.requestData).read(in);
                List<MarketData.Stock> stocks = select(data, request.get(StockSortCodec.requestType),
                        request.get(StockSortCodec.requestData));
                SocketField<?, ?> sortField = P5501Request.SortFieldMapper.getField(request.get(StockSortCodec.sortId));
                stocks = Columns.sort(stocks, sortField, request.get(StockSortCodec.sortType) != SortType.ASC);
                List<MarketData.Stock> page = Columns.page(stocks, request.get(StockSortCodec.startPosition),
                        request.get(StockSortCodec.requestCount));
                SocketField<?, ?>[] fields = request.get(StockSortCodec.fieldIdList);
                DataBundle head = new DataBundle()
                        .put(StockSortCodec.protocolFlag, request.get(StockSortCodec.protocolFlag))
                        .put(StockSortCodec.fieldIdList, fields)
                        .put(StockSortCodec.totalDataCount, (short) stocks.size())
                        .put(StockSortCodec.returnDataCount, (short) page.size());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                CompositeParser.of(StockSortCodec.protocolFlag, StockSortCodec.fieldIdList,
                        StockSortCodec.totalDataCount, StockSortCodec.returnDataCount).write(head, out);
                CompositeParser rowParser = CompositeParser.of(fields);
                for (MarketData.Stock stock : page) {
                    rowParser.write(Columns.row(stock, fields), out);
                }
                return out.toByteArray();
            }
        });
    }

    /**
     * The stocks a list request names: the codes themselves (self-stock lists), or the members of
     * boards, or of markets ("market << 16 | type" or a market id).
     */
    static List<MarketData.Stock> select(MarketData data, RequestType type, String[] codes) {
        List<MarketData.Stock> stocks = new ArrayList<>();
        for (String code : codes) {
            if (type == RequestType.T1_ZI_XUAN) {
                MarketData.Stock stock = data.find(code);
                if (stock != null) {
                    stocks.add(stock);
                }
                continue;
            }
            List<MarketData.Stock> members = data.board(code);
            if (members == null && code.matches("\\d+")) {
                long value = Long.parseLong(code);
                members = type == RequestType.T4_SHI_CHANG_JIA_LEI_XING
                        ? data.market((int) (value >> 16), (int) (value & 0xFFFF))
                        : data.market((int) value, -1);
            }
            if (members != null) {
                for (MarketData.Stock stock : members) {
                    if (!stocks.contains(stock)) {
                        stocks.add(stock);
                    }
                }
            }
        }
        return stocks;
    }
}
