/*
 * Part of the stand-in for the quote servers (see QuoteServer): the answers of the protocols that
 * share the app's QuoteTableCodec layout, read and written with the codec's own field lists.
 */
package quote;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StructParser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.NatureUtil;
import com.elveza.android.sdk.net.socket.protocol.QuoteTableCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A request of such a protocol is its number, the push type and the codec's request fields; the
 * answer is the number, the head fields (those the request sent are sent back, the others are
 * computed for the asked stock), the asked columns of the stock when the codec has a column list
 * and no row lists, and each row list that the protocol's {@link Rows} computes.
 */
final class TableAnswers {

    /** Computes the rows of one row list of an answer, each with the given fields. */
    interface Rows {
        List<DataBundle> rows(DataBundle request, MarketData.Stock stock, int list, SocketField<?, ?>[] fields);
    }

    /** The rows of one page of a list, with the size of the whole list. */
    static class Page extends ArrayList<DataBundle> {
        final int total;
        /** The place of the page's first row in the whole list. */
        int first;

        Page(int total) {
            this.total = total;
        }
    }

    /** No rows. */
    static final Rows NO_ROWS = new Rows() {
        @Override
        public List<DataBundle> rows(DataBundle request, MarketData.Stock stock, int list, SocketField<?, ?>[] fields) {
            return Collections.emptyList();
        }
    };

    /**
     * Today's minutes from the request's start time on ({@code START_TIME}, HHmm; 0 for all): each
     * with its time, price, average price so far, volume and amount.
     */
    static final Rows MINUTES = new Rows() {
        @Override
        public List<DataBundle> rows(DataBundle request, MarketData.Stock stock, int list, SocketField<?, ?>[] fields) {
            long from = 0;
            for (Object value : values(request)) {
                // the first number the request sends is its start time
                if (value instanceof Long) {
                    from = (Long) value;
                    break;
                }
            }
            List<DataBundle> rows = new ArrayList<>();
            double volume = 0;
            double amount = 0;
            for (double[] minute : stock.minutes) {
                volume += minute[2];
                amount += minute[1] * minute[2];
                if (minute[0] <= from) {
                    continue;
                }
                java.util.Map<String, Object> own = new java.util.HashMap<>();
                long price = MarketData.scaled(stock, minute[1]);
                long average = MarketData.scaled(stock, volume == 0 ? minute[1] : amount / volume);
                for (String name : new String[]{"time", "minutetime"}) {
                    own.put(name, (long) minute[0]);
                }
                for (String name : new String[]{"price", "minuteprice", "highprice", "lowprice", "minutehigh", "minutelow"}) {
                    own.put(name, price);
                }
                own.put("avgprice", average);
                own.put("minuteavg", average);
                own.put("volume", Math.round(minute[2]));
                own.put("minutevolume", Math.round(minute[2]));
                own.put("amount", Math.round(minute[1] * minute[2]));
                rows.add(Columns.row(stock, fields, own));
            }
            return rows;
        }
    };

    /**
     * The stocks of the codes a request sends (all stocks when it sends none), sorted by the asked
     * column (by its number in the protocol's column table), from the asked start on, at most the
     * asked count of them.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Rows list(final MarketData data, final SocketField[] codeFields, final FieldIdParser.Registry<?> columnIds,
                     final SocketField sortField, final SocketField sortType, final SocketField start, final SocketField count) {
        return list(data, data.stocks, codeFields, null, null, columnIds, sortField, sortType, new SocketField[]{start}, count);
    }

    /**
     * As above; a board number the request sends (not 0) names the board whose members are listed,
     * and a list category (not 0) keeps the stocks of that category; only stocks of listed (the data's or some of them) are listed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Rows list(final MarketData data, final List<MarketData.Stock> listed, final SocketField[] codeFields,
                     final SocketField boardField, final SocketField categoryField,
                     final FieldIdParser.Registry<?> columnIds, final SocketField sortField, final SocketField sortType,
                     final SocketField[] starts, final SocketField count) {
        return new Rows() {
            @Override
            public List<DataBundle> rows(DataBundle request, MarketData.Stock none, int list, SocketField<?, ?>[] fields) {
                List<MarketData.Stock> stocks = new ArrayList<>();
                for (SocketField codeField : codeFields) {
                    String[] codes = (String[]) request.get(codeField);
                    for (int i = 0; codes != null && i < codes.length; i++) {
                        MarketData.Stock stock = data.find(codes[i]);
                        if (stock != null && listed.contains(stock) && !stocks.contains(stock)) {
                            stocks.add(stock);
                        }
                    }
                }
                Number board = boardField == null ? null : (Number) request.get(boardField);
                boolean named = !stocks.isEmpty() || board != null && board.intValue() != 0;
                if (board != null && board.intValue() != 0) {
                    stocks.addAll(data.board(board.intValue()));
                } else if (stocks.isEmpty()) {
                    stocks.addAll(listed);
                }
                stocks.retainAll(listed);
                // without codes or a board, the list category picks the stocks
                Enum<?> category = categoryField == null ? null : (Enum<?>) request.get(categoryField);
                int wanted = category == null ? 0 : ((Number) SocketEnumParser.valueOf(category)).intValue();
                if (!named && wanted != 0) {
                    for (java.util.Iterator<MarketData.Stock> it = stocks.iterator(); it.hasNext(); ) {
                        if (!it.next().categories.contains(wanted)) {
                            it.remove();
                        }
                    }
                }
                Number sortId = (Number) request.get(sortField);
                Enum<?> order = (Enum<?>) request.get(sortType);
                stocks = Columns.sort(stocks, sortId == null ? null : columnIds.getField(sortId),
                        order == null || !order.name().equals("ASC"));
                Number from = null;
                for (SocketField start : starts) {
                    // the first start field the request sets (not 0)
                    Number value = (Number) request.get(start);
                    if (from == null || from.intValue() == 0) {
                        from = value;
                    }
                }
                Number size = (Number) request.get(count);
                Page rows = new Page(stocks.size());
                rows.first = Math.max(0, Math.min(from == null ? 0 : from.intValue(), stocks.size()));
                for (MarketData.Stock stock : Columns.page(stocks, from == null ? 0 : from.intValue(), size == null ? 0 : size.intValue())) {
                    rows.add(Columns.row(stock, fields));
                }
                return rows;
            }
        };
    }

    /** The names of the head fields that tell a list's size. */
    private static final java.util.Set<String> TOTALS = new java.util.HashSet<>(
            java.util.Arrays.asList("total", "totalcount", "resptotal"));
    /** The names of the head fields that tell where the page starts (the 5068 board lists name it sortCode). */
    private static final java.util.Set<String> FIRSTS = new java.util.HashSet<>(
            java.util.Arrays.asList("firstindex", "sortcode"));

    private static final MarketData.Stock BLANK = new MarketData.Stock();

    static {
        BLANK.code = "";
        BLANK.name = "";
    }

    private TableAnswers() {
    }

    /** Answers the codec's protocol from the server's data, with the rows that the source computes. */
    static void register(final QuoteServer server, final QuoteTableCodec codec, final Rows rows) {
        register(server, codec, rows, true);
    }

    /**
     * As above; a protocol about no stock (a permission query) is answered with the values of a
     * blank stock: every computed column is 0 or empty. The columns given are answered besides the
     * asked ones (as a price's decimals).
     */
    static void register(final QuoteServer server, final QuoteTableCodec codec, final Rows rows, final boolean aboutAStock,
                         final SocketField<?, ?>... alwaysColumns) {
        final int protocolId = NatureUtil.protocolId(NatureUtil.getNature(codec));
        server.handle(protocolId, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int id, InputStream in) throws Exception {
                DataBundle request = read(codec, in);
                MarketData.Stock stock = aboutAStock ? stockOf(server.data(), request) : BLANK;
                if (stock == null) {
                    return null;
                }
                return write(codec, request, stock, rows, alwaysColumns);
            }
        });
    }

    /** The answer to a request about the stock. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static byte[] write(QuoteTableCodec codec, DataBundle request, MarketData.Stock stock, Rows rows,
                        SocketField<?, ?>... alwaysColumns) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StructParser.of(CommonProtocolFields.protocolId).write(request, out);
        SocketField<?, ?>[] head = fields(codec, "headFields");
        DataBundle answer = Columns.row(stock, head);
        for (SocketField<?, ?> field : head) {
            if (request.get(field) != null) {
                answer.put((DataKey) field, request.get(field));
            }
        }
        SocketField<SocketField<?, ?>[], ?> columnList = (SocketField<SocketField<?, ?>[], ?>) call(codec, "columnList");
        SocketField<?, ?>[] columns = columnList == null ? null : answer.get(columnList);
        if (columns != null && alwaysColumns.length > 0) {
            List<SocketField<?, ?>> all = new ArrayList<>(java.util.Arrays.asList(columns));
            for (SocketField<?, ?> extra : alwaysColumns) {
                if (!all.contains(extra)) {
                    all.add(extra);
                }
            }
            columns = all.toArray(new SocketField<?, ?>[0]);
            answer.put((DataKey) columnList, columns);
        }
        SocketField<?, ?>[] rowFields = columns != null ? columns : fields(codec, "rowFields");
        DataKey<?>[] rowKeys = (DataKey<?>[]) call(codec, "rowKeys");
        List<List<DataBundle>> lists = new ArrayList<>();
        for (int i = 0; i < rowKeys.length; i++) {
            List<DataBundle> list = rows.rows(request, stock, i, rowFields);
            lists.add(list);
            if (list instanceof Page) {
                // the head's count fields tell the size of the whole list
                for (SocketField<?, ?> field : head) {
                    if (TOTALS.contains(MarketData.nameOf(field))) {
                        answer.put((DataKey) field, Columns.fit(stock, field, ((Page) list).total));
                    }
                    if (FIRSTS.contains(MarketData.nameOf(field))) {
                        answer.put((DataKey) field, Columns.fit(stock, field, ((Page) list).first));
                    }
                }
            }
        }
        StructParser.of(head).write(answer, out);
        if (rowKeys.length == 0 && columns != null) {
            StructParser.of(columns).write(Columns.row(stock, columns), out);
        }
        for (List<DataBundle> list : lists) {
            ListParser.of(StructParser.of(rowFields)).withLength(UInt16Parser.INSTANCE).write(list, out);
        }
        return out.toByteArray();
    }

    /** The stock a request names in its first code field that names one. */
    static MarketData.Stock stockOf(MarketData data, DataBundle request) {
        for (Object value : values(request)) {
            if (value instanceof String && !((String) value).isEmpty()) {
                MarketData.Stock stock = data.find((String) value);
                if (stock != null) {
                    return stock;
                }
            }
        }
        return null;
    }

    private static List<Object> values(DataBundle bundle) {
        try {
            java.lang.reflect.Field map = DataBundle.class.getDeclaredField("values");
            map.setAccessible(true);
            return new ArrayList<Object>(((java.util.Map<?, ?>) map.get(bundle)).values());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A request of a codec of the shared table layout: its number, push type and request fields. */
    static DataBundle read(QuoteTableCodec codec, InputStream in) throws Exception {
        DataBundle request = StructParser.of(CommonProtocolFields.protocolId, CommonProtocolFields.PUSH_TYPE).read(in);
        request.putAll(StructParser.of(fields(codec, "requestFields")).read(in));
        return request;
    }

    static SocketField<?, ?>[] fields(QuoteTableCodec codec, String method) throws Exception {
        return (SocketField<?, ?>[]) call(codec, method);
    }

    private static Object call(QuoteTableCodec codec, String name) throws Exception {
        for (Class<?> c = codec.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name);
                method.setAccessible(true);
                return method.invoke(codec);
            } catch (NoSuchMethodException notHere) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }
}
