/*
 * Part of the stand-in for the quote servers (see QuoteServer): the answers of the trade web page's
 * quote of a stock of the all-markets server (TradeWebPresenter.getMinuteDataReq): its minute ticks
 * (5513) and its trading sessions (5504), read and written with the app's own protocol fields.
 */
package quote;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.CompositeParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt8Parser;
import com.elveza.android.sdk.net.socket.protocol.p5504.P5504Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5513.Fields5513;
import com.elveza.android.sdk.net.socket.protocol.p5513.P5513Protocol;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Computes the trade page's quote answers from a stock's minutes of the day ([HHmm, price, volume]).
 */
final class TradeQuoteAnswers {

    private TradeQuoteAnswers() {
    }

    static void register(final QuoteServer server) {
        final MarketData data = server.data();
        // 5513: the day's minute ticks of a stock, in the columns the request asks (the minute
        // reader's order: time, price at a tenth of the answer's scale, average, volume, amount)
        server.handle(5513, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) {
                DataBundle request = CompositeParser.of(P5513Protocol.FILTER_ID, P5513Protocol.PUSH_TYPE, P5513Protocol.STOCK_CODE,
                        P5513Protocol.DAY_STEP, P5513Protocol.REQUEST_FIELDS).read(in);
                MarketData.Stock stock = data.find(request.get(P5513Protocol.STOCK_CODE));
                if (stock == null) {
                    return null;
                }
                List<DataBundle> rows = new ArrayList<>();
                double volume = 0;
                double amount = 0;
                for (double[] minute : stock.minutes) {
                    volume += minute[2];
                    amount += minute[1] * minute[2];
                    rows.add(new DataBundle().put(Fields5513.ITEM_SLOT0, (int) minute[0])
                            .put(Fields5513.ITEM_SLOT1, MarketData.scaled(stock, minute[1]) / 10)
                            .put(Fields5513.ITEM_SLOT2, MarketData.scaled(stock, volume == 0 ? minute[1] : amount / volume))
                            .put(Fields5513.ITEM_SLOT3, (long) minute[2])
                            .put(Fields5513.ITEM_SLOT4, Math.round(minute[1] * minute[2])));
                }
                request.put(P5513Protocol.TOTAL_COUNT, rows.size());
                SocketField<?, ?>[] fields = request.get(P5513Protocol.REQUEST_FIELDS);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                CompositeParser.of(P5513Protocol.FILTER_ID, P5513Protocol.STOCK_CODE, P5513Protocol.TOTAL_COUNT,
                        P5513Protocol.REQUEST_FIELDS).write(request, out);
                ListParser.of(CompositeParser.of(fields)).withLength(UInt16Parser.INSTANCE).write(rows, out);
                return out.toByteArray();
            }
        });
        // 5504: a stock's trading sessions, the runs of its minutes without a gap
        server.handle(5504, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) {
                DataBundle request = CompositeParser.of(P5504Protocol.KEY_STOCK_CODE).read(in);
                MarketData.Stock stock = data.find(request.get(P5504Protocol.KEY_STOCK_CODE));
                if (stock == null) {
                    return null;
                }
                List<DataBundle> sessions = new ArrayList<>();
                int last = -1;
                for (double[] minute : stock.minutes) {
                    int time = (int) minute[0];
                    if (sessions.isEmpty() || minutes(time) - minutes(last) > 1) {
                        sessions.add(new DataBundle().put(P5504Protocol.KEY_START_TIME, time));
                    }
                    sessions.get(sessions.size() - 1).put(P5504Protocol.KEY_END_TIME, time);
                    last = time;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                CompositeParser.of(P5504Protocol.KEY_STOCK_CODE).write(request, out);
                ListParser.of(CompositeParser.of(P5504Protocol.KEY_START_TIME, P5504Protocol.KEY_END_TIME))
                        .withLength(UInt8Parser.INSTANCE).write(sessions, out);
                return out.toByteArray();
            }
        });
    }

    /** The minutes of the day of a time HHmm. */
    private static int minutes(int hhmm) {
        return hhmm / 100 * 60 + hhmm % 100;
    }
}
