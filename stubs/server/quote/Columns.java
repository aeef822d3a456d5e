/*
 * Part of the stand-in for the quote servers (see QuoteServer): fills the asked columns of a
 * stock into a row that the app's own field parsers write, and sorts stocks by a column.
 */
package quote;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StructParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows of asked columns, with each value in the type its field's parser writes.
 */
final class Columns {

    private Columns() {
    }

    /** A row holding the value of each field for the stock. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static DataBundle row(MarketData.Stock stock, SocketField<?, ?>[] fields) {
        return row(stock, fields, null);
    }

    /** A row of the fields for the stock, with a row's own values (a minute, a bar) first where it has them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static DataBundle row(MarketData.Stock stock, SocketField<?, ?>[] fields, java.util.Map<String, Object> own) {
        DataBundle row = new DataBundle();
        for (SocketField<?, ?> field : fields) {
            Object value = own == null ? null : own.get(MarketData.nameOf(field));
            row.put((DataKey) field, fit(stock, field, value != null ? value : MarketData.column(stock, field)));
        }
        return row;
    }

    /** The value in the type the field's parser writes (a number, a string or an enum constant). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object fit(MarketData.Stock stock, SocketField<?, ?> field, Object value) {
        BaseParser<Object> parser = field.getParser();
        if (value instanceof DataBundle || value instanceof List || value instanceof Object[] || value instanceof byte[]) {
            return value;
        }
        if ((Object) parser instanceof StructParser) {
            return row(stock, (SocketField<?, ?>[]) privateField(StructParser.class, "fields", parser));
        }
        if (parser instanceof ArrayParser) {
            return new Object[0];
        }
        if (parser instanceof ListParser) {
            return new ArrayList<Object>();
        }
        if (parser instanceof SocketEnumParser) {
            Class enumType = enumType((SocketEnumParser<?, ?>) parser);
            Object constant = SocketEnumParser.fromValue(enumType, value instanceof Number ? value : 0);
            return constant != null ? constant : enumType.getEnumConstants()[0];
        }
        Class<?> type = parser.valueType();
        if (type == byte[].class) {
            return new byte[0];
        }
        if (type == DataBundle.class) {
            // a nested record the server holds nothing for (an order queue): empty
            return new DataBundle();
        }
        if (type == String.class) {
            return value == null ? "" : String.valueOf(value);
        }
        long number = value instanceof Number ? ((Number) value).longValue() : 0L;
        if (type == Integer.class) {
            return (int) number;
        }
        if (type == Short.class) {
            return (short) number;
        }
        if (type == Byte.class) {
            return (byte) number;
        }
        return number;
    }

    private static Class<?> enumType(SocketEnumParser<?, ?> parser) {
        return (Class<?>) privateField(SocketEnumParser.class, "enumType", parser);
    }

    /** A parser's own setting that it keeps private (its enum, its fields). */
    private static Object privateField(Class<?> owner, String name, Object parser) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(parser);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stocks sorted by a column (numbers by value, text by order), or as given when it is null. */
    static List<MarketData.Stock> sort(List<MarketData.Stock> stocks, final SocketField<?, ?> field, boolean descending) {
        List<MarketData.Stock> sorted = new ArrayList<>(stocks);
        if (field == null) {
            return sorted;
        }
        Comparator<MarketData.Stock> order = new Comparator<MarketData.Stock>() {
            @Override
            public int compare(MarketData.Stock a, MarketData.Stock b) {
                Object x = MarketData.column(a, field);
                Object y = MarketData.column(b, field);
                if (x instanceof Number && y instanceof Number) {
                    return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                }
                return String.valueOf(x).compareTo(String.valueOf(y));
            }
        };
        Collections.sort(sorted, descending ? Collections.reverseOrder(order) : order);
        return sorted;
    }

    /** The stocks of a page: from start on, at most count of them. */
    static List<MarketData.Stock> page(List<MarketData.Stock> stocks, int start, int count) {
        int from = Math.max(0, Math.min(start, stocks.size()));
        int to = count <= 0 ? stocks.size() : Math.min(stocks.size(), from + count);
        return new ArrayList<>(stocks.subList(from, to));
    }
}
