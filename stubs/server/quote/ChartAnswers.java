/*
 * Part of the stand-in for the quote servers (see QuoteServer): the answers of the stock page's
 * chart set (the trade date and the five-day minutes), read and written with the app's own
 * protocol fields and parsers.
 */
package quote;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.StructParser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.p6050.P6050Protocol;
import com.elveza.android.sdk.net.socket.protocol.tradedate.TradeDateProtocol;
import com.elveza.stock.util.StockMarketUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Computes the chart answers from a stock's days: its daily bars and the minutes of its past days
 * ({@code pastMinutes}).
 */
final class ChartAnswers {

    private ChartAnswers() {
    }

    static void register(final QuoteServer server) {
        final MarketData data = server.data();
        // 5051: the stock's trade date, today by the server's clock
        server.handle(5051, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) {
                DataBundle request = StructParser.of(CommonProtocolFields.protocolId, CommonProtocolFields.PUSH_TYPE,
                        TradeDateProtocol.CODE).read(in);
                if (data.find(request.get(TradeDateProtocol.CODE)) == null) {
                    return null;
                }
                request.put(TradeDateProtocol.TRADE_DATE, Integer.parseInt(MarketData.clock("yyyyMMdd")));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                StructParser.of(CommonProtocolFields.protocolId, TradeDateProtocol.CODE, TradeDateProtocol.TRADE_DATE)
                        .write(request, out);
                return out.toByteArray();
            }
        });
        // 6050: the minutes of the asked number of days before the start date, oldest first
        server.handle(6050, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) {
                DataBundle request = CompositeParser.of(P6050Protocol.REQUEST_KIND, P6050Protocol.CLIENT_AGENT,
                        P6050Protocol.CLIENT_VERSION, P6050Protocol.REQUEST_MODE, P6050Protocol.START_DATE,
                        P6050Protocol.DAY_COUNT, P6050Protocol.REQUEST_OPTION, P6050Protocol.CODE_ID,
                        P6050Protocol.REQUEST_CODE).read(in);
                MarketData.Stock stock = byRequestCode(data, request.get(P6050Protocol.REQUEST_CODE));
                if (stock == null) {
                    return null;
                }
                List<String> dates = new ArrayList<>();
                for (String date : stock.pastMinutes.keySet()) {
                    if (Long.parseLong(date) < request.get(P6050Protocol.START_DATE)) {
                        dates.add(date);
                    }
                }
                java.util.Collections.sort(dates);
                dates = dates.subList(Math.max(0, dates.size() - request.get(P6050Protocol.DAY_COUNT)), dates.size());
                // the history server sends the Shanghai/Shenzhen prices with one more digit and the
                // volume so far of the day
                boolean history = !StockMarketUtil.isToWindowsServer(stock.code);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                CompositeParser.of(P6050Protocol.REQUEST_CODE).write(request, out);
                UInt16Parser.INSTANCE.writeTo(dates.size(), out);
                for (String date : dates) {
                    long day = Long.parseLong(date);
                    DataBundle head = new DataBundle().put(P6050Protocol.DAY_DATE, day)
                            .put(P6050Protocol.DAY_PREV_CLOSE, MarketData.scaled(stock, prevClose(stock, day)))
                            .put(P6050Protocol.TRAILING_COUNT, 0L);
                    CompositeParser.of(P6050Protocol.DAY_DATE, P6050Protocol.DAY_PREV_CLOSE, P6050Protocol.TRAILING_COUNT)
                            .write(head, out);
                    List<DataBundle> rows = new ArrayList<>();
                    double volume = 0;
                    double amount = 0;
                    for (double[] minute : stock.pastMinutes.get(date)) {
                        volume += minute[2];
                        amount += minute[1] * minute[2];
                        long price = MarketData.scaled(stock, minute[1]);
                        rows.add(new DataBundle().put(P6050Protocol.MINUTE_TIME, (long) minute[0])
                                .put(P6050Protocol.MINUTE_PRICE, history ? price * 10 : price)
                                .put(P6050Protocol.MINUTE_AVG, MarketData.scaled(stock, volume == 0 ? minute[1] : amount / volume))
                                .put(P6050Protocol.MINUTE_VOLUME, Math.round(history ? volume : minute[2]))
                                .put(P6050Protocol.MINUTE_EXTRA, 0L));
                    }
                    ListParser.of(CompositeParser.of(P6050Protocol.MINUTE_TIME, P6050Protocol.MINUTE_PRICE,
                            P6050Protocol.MINUTE_AVG, P6050Protocol.MINUTE_VOLUME, P6050Protocol.MINUTE_EXTRA))
                            .withLength(UInt16Parser.INSTANCE).write(rows, out);
                }
                return out.toByteArray();
            }
        });
    }

    /** The stock whose request code (as the app sends it) is the given one. */
    static MarketData.Stock byRequestCode(MarketData data, String code) {
        for (MarketData.Stock stock : data.stocks) {
            if (stock.code.equalsIgnoreCase(code) || StockMarketUtil.getRequestCode(stock.code, false).equals(code)) {
                return stock;
            }
        }
        return data.find(code);
    }

    /** The close of the day before the date: of the daily bars, else of the past minutes, else the day's first price. */
    static double prevClose(MarketData.Stock stock, long date) {
        Double close = null;
        for (double[] day : stock.days) {
            if (day[0] < date) {
                close = day[4];
            }
        }
        for (Map.Entry<String, List<double[]>> day : stock.pastMinutes.entrySet()) {
            if (close == null && Long.parseLong(day.getKey()) < date && !day.getValue().isEmpty()) {
                close = day.getValue().get(day.getValue().size() - 1)[1];
            }
        }
        List<double[]> minutes = stock.pastMinutes.get(String.valueOf(date));
        return close != null ? close : minutes == null || minutes.isEmpty() ? stock.prevClose : minutes.get(0)[1];
    }
}
