/*
 * Part of the stand-in for the quote servers (see QuoteServer): the answers of the filtered lists,
 * the US ETF list (protocol 5538) and the option page's lists (5055, and 5028 for the options of
 * an underlying), read and written with the app's own protocol fields and parsers.
 */
package quote;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ListParser;
import com.elveza.android.lib.net.socket.parser.SocketEnumParser;
import com.elveza.android.lib.net.socket.parser.StructParser;
import com.elveza.android.sdk.net.socket.parser.primitive.UInt16Parser;
import com.elveza.android.sdk.net.socket.protocol.P5538.P5538Request;
import com.elveza.android.sdk.net.socket.protocol.P5538.dto.FilterCondition;
import com.elveza.android.sdk.net.socket.protocol.P5538.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.P5538.dto.Selector;
import com.elveza.android.sdk.net.socket.protocol.P5538.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.p5028.P5028Field;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.OptionListType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5055.P5055Request;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The ETFs are the stocks whose {@code columns} give their {@code etftype} (the type numbers of
 * the ETF filter), {@code direction} and {@code leverratio}; the options are the stocks whose
 * {@code columns} give their {@code underlying}, {@code optiontype} (1 call, 2 put), {@code expiry}
 * (yyyyMMdd) and {@code strike} price.
 */
final class FilterAnswers {

    private FilterAnswers() {
    }

    static void register(final QuoteServer server) {
        final MarketData data = server.data();
        // 5538: the ETFs that pass the asked filters, sorted by the asked column, one page of them
        server.handle(5538, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) throws Exception {
                DataBundle request = TableAnswers.read(new P5538Request(), in);
                List<MarketData.Stock> etfs = new ArrayList<>();
                for (MarketData.Stock stock : data.stocks) {
                    if (stock.columns.containsKey("etftype") && passes(stock, request.get(P5538Request.FILTERS))) {
                        etfs.add(stock);
                    }
                }
                Short sortId = request.get(P5538Request.SORT_FIELD);
                etfs = Columns.sort(etfs, sortId == 0 ? null : P5538Request.COLUMN_IDS.fromShort(sortId),
                        request.get(P5538Request.SORT_TYPE) != SortType.ASC);
                int start = Math.max(0, Math.min(request.get(P5538Request.START_POSITION), etfs.size()));
                short decimal = (short) (etfs.isEmpty() ? 2 : etfs.get(0).decimal);
                SocketField<?, ?>[] fields = request.get(P5538Request.FIELDS);
                List<DataBundle> rows = new ArrayList<>();
                for (MarketData.Stock etf : Columns.page(etfs, start, request.get(P5538Request.COUNT))) {
                    // the list shows a price with as many digits as its row's volume scale
                    Map<String, Object> own = new HashMap<>();
                    own.put("volumescale", etf.decimal);
                    rows.add(Columns.row(etf, fields, own));
                }
                DataBundle head = new DataBundle().put(CommonProtocolFields.protocolId, protocolId)
                        .put(P5538Request.SORT_FIELD, sortId).put(P5538Request.SORT_TYPE, request.get(P5538Request.SORT_TYPE))
                        .put(P5538Request.FIRST_INDEX, start).put(P5538Request.DEFAULT_PRICE_SCALE, decimal)
                        .put(P5538Request.DEFAULT_VOLUME_SCALE, decimal).put(P5538Request.FIELDS, fields);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                StructParser.of(CommonProtocolFields.protocolId).write(head, out);
                StructParser.of(TableAnswers.fields(new P5538Request(), "headFields")).write(head, out);
                ListParser.of(StructParser.of(fields)).withLength(UInt16Parser.INSTANCE).write(rows, out);
                return out.toByteArray();
            }
        });
        // 5055: the expiry months (yyyyMM) of the options of an underlying, earliest first
        server.handle(5055, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) throws Exception {
                DataBundle request = TableAnswers.read(new P5055Request(), in);
                MarketData.Stock underlying = data.find(request.get(P5055Request.CODE));
                if (underlying == null) {
                    return null;
                }
                DataBundle answer = new DataBundle().put(CommonProtocolFields.protocolId, protocolId)
                        .put(P5055Request.EXPIRY_DATES, months(options(data, underlying)).toArray(new Integer[0]));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                StructParser.of(CommonProtocolFields.protocolId, P5055Request.EXPIRY_DATES).write(answer, out);
                return out.toByteArray();
            }
        });
        // 5028 of an underlying: its calls, puts or both (of the asked expiry month, or of the earliest),
        // sorted by the asked column, one page of them; any other 5028 request as before
        final QuoteServer.Handler others = server.handler(5028);
        server.handle(5028, new QuoteServer.Handler() {
            @Override
            public byte[] answer(int protocolId, InputStream in) throws Exception {
                byte[] body = BookAnswers.readAll(in);
                final DataBundle request = TableAnswers.read(new P5028Field(), new ByteArrayInputStream(body));
                final MarketData.Stock underlying = data.find(request.get(P5028Field.UNDERLYING_CODE));
                if (underlying == null) {
                    return others.answer(protocolId, new ByteArrayInputStream(body));
                }
                return TableAnswers.write(new P5028Field(), request, underlying, new TableAnswers.Rows() {
                    @Override
                    public List<DataBundle> rows(DataBundle asked, MarketData.Stock stock, int list, SocketField<?, ?>[] fields) {
                        return optionRows(data, underlying, asked, fields);
                    }
                }, P5028Field.PRECISION, P5028Field.DECIMAL);
            }
        });
    }

    /** Whether an ETF passes each filter that names values. */
    private static boolean passes(MarketData.Stock etf, List<Selector> filters) {
        for (Selector filter : filters) {
            String[] values = filter.getFilterContent();
            if (values == null || values.length == 0) {
                continue;
            }
            String column = filter.getFilterType() == FilterType.ETF_TYPE ? "etftype"
                    : filter.getFilterType() == FilterType.DIRECTION ? "direction" : "leverratio";
            if (!matches(String.valueOf(MarketData.column(etf, column)), filter.getFilterCondition(), values)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether a value meets a condition: equal to one of the values; below, above or between
     * numbers; or, fuzzily, of a type group (a type number ending in zeros, as 1000, stands for the
     * types that start as it does without them, as 1001 ... 1999).
     */
    private static boolean matches(String value, FilterCondition condition, String[] values) {
        switch (condition) {
            case LESS_THAN:
                return number(value) < number(values[0]);
            case GREATER_THAN:
                return number(value) > number(values[0]);
            case BETWEEN:
                return number(value) >= number(values[0]) && number(value) <= number(values[values.length - 1]);
            case FUZZY_MATCH:
                for (String wanted : values) {
                    String group = wanted.replaceAll("0+$", "");
                    if (value.equals(wanted) || !group.isEmpty() && value.length() == wanted.length() && value.startsWith(group)) {
                        return true;
                    }
                }
                return false;
            default:
                return java.util.Arrays.asList(values).contains(value);
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The options of an underlying, in the data's order. */
    private static List<MarketData.Stock> options(MarketData data, MarketData.Stock underlying) {
        List<MarketData.Stock> options = new ArrayList<>();
        for (MarketData.Stock stock : data.stocks) {
            JsonPrimitive of = stock.columns.get("underlying");
            if (of != null && stock.columns.containsKey("optiontype") && data.find(of.getAsString()) == underlying) {
                options.add(stock);
            }
        }
        return options;
    }

    /** The expiry months (yyyyMM) of options, earliest first. */
    private static TreeSet<Integer> months(List<MarketData.Stock> options) {
        TreeSet<Integer> months = new TreeSet<>();
        for (MarketData.Stock option : options) {
            months.add(option.columns.get("expiry").getAsInt() / 100);
        }
        return months;
    }

    /**
     * The rows of the options a 5028 request asks of an underlying: calls (stock type 34), puts
     * (35) or, in the option list (32), those of the asked list type; the pairs of calls and puts
     * (34, 35) are of the asked expiry month (0: the earliest).
     */
    private static List<DataBundle> optionRows(MarketData data, MarketData.Stock underlying, DataBundle request,
                                               SocketField<?, ?>[] fields) {
        StockType type = request.get(P5028Field.STOCK_TYPE);
        OptionListType listType = request.get(P5028Field.OPTION_LIST_TYPE);
        int wanted = type == StockType.T34_T_QI_QUAN_REN_GOU ? 1 : type == StockType.T35_T_QI_QUAN_REN_GU ? 2
                : listType == null ? 0 : ((Number) SocketEnumParser.valueOf(listType)).intValue();
        List<MarketData.Stock> all = options(data, underlying);
        Integer month = request.get(P5028Field.EXPIRY_DATE);
        if (type != StockType.T32_GE_GU_QI_QUAN && (month == null || month == 0) && !all.isEmpty()) {
            month = months(all).first();
        }
        List<MarketData.Stock> options = new ArrayList<>();
        for (MarketData.Stock option : all) {
            boolean ofMonth = type == StockType.T32_GE_GU_QI_QUAN || option.columns.get("expiry").getAsInt() / 100 == month;
            if (ofMonth && (wanted == 0 || option.columns.get("optiontype").getAsInt() == wanted)) {
                options.add(option);
            }
        }
        Short sortId = request.get(P5028Field.SORT_FIELD);
        options = Columns.sort(options, sortId == null ? null : P5028Field.COLUMN_IDS.fromShort(sortId),
                request.get(P5028Field.SORT_TYPE) != com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType.ASC);
        Short start = request.get(P5028Field.REQ_START);
        Short count = request.get(P5028Field.COUNT);
        TableAnswers.Page rows = new TableAnswers.Page(options.size());
        rows.first = Math.max(0, Math.min(start == null ? 0 : start, options.size()));
        for (MarketData.Stock option : Columns.page(options, rows.first, count == null ? 0 : count)) {
            rows.add(Columns.row(option, fields, optionValues(underlying, option)));
        }
        return rows;
    }

    /**
     * An option's values computed from its strike and expiry and its underlying's price: the
     * strike, the intrinsic value (what exercising now gains), the time value (the rest of the
     * price) and the days left to its expiry.
     */
    private static Map<String, Object> optionValues(MarketData.Stock underlying, MarketData.Stock option) {
        double strike = option.columns.get("strike").getAsDouble();
        boolean call = option.columns.get("optiontype").getAsInt() == 1;
        double intrinsic = Math.max(0, call ? underlying.price - strike : strike - underlying.price);
        Map<String, Object> own = new HashMap<>();
        own.put("strikeprice", MarketData.scaled(option, strike));
        own.put("strikedecimal", option.decimal);
        own.put("intrinsicvalue", MarketData.scaled(option, intrinsic));
        own.put("timevalue", MarketData.scaled(option, option.price - intrinsic));
        try {
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
            day.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
            long left = day.parse(option.columns.get("expiry").getAsString()).getTime()
                    - day.parse(MarketData.clock("yyyyMMdd")).getTime();
            own.put("remainingdays", Math.max(0, left / 86400000L));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        return own;
    }
}
