/*
 * Stands in for the market database behind the quote servers of the larger program: the stocks
 * with their snapshot, today's minute points and daily bars, and the boards (sectors, market
 * lists) that group them, loaded from a JSON file (data/market.json). The quote server computes
 * every column of its answers from these values.
 */
package quote;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.symbol.DelayedSymbols;
import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The market data a quote server holds, and the column values computed from it.
 */
public class MarketData {

    /** One security: its snapshot, minute points and daily bars. */
    public static class Stock {
        /** The code as the app names it, e.g. "HK|00700" or "SH600000". */
        public String code;
        public String name;
        /** The market id of the exchange (the high 16 bits of a market-and-type list code). */
        public int market;
        /**
         * The security type within the market (the low 16 bits of a market-and-type list code); of a
         * board, its kind (1 industry, 2 concept, 3 region).
         */
        public int type;
        /** The list categories it is in (the stock types of the ranking lists, e.g. Shanghai A shares). */
        public List<Integer> categories = new ArrayList<>();
        /** Digits after the point in the scaled prices of the answers. */
        public int decimal = 2;
        public double prevClose;
        public double open;
        public double high;
        public double low;
        public double price;
        public long volume;
        public double amount;
        /** Shares in free float, for the turnover rate. */
        public long floatShares;
        /** The order book, best first: [price, volume] of each buy level and of each sell level. */
        public List<double[]> bids = new ArrayList<>();
        public List<double[]> asks = new ArrayList<>();
        /** The Hong Kong broker queue: [queue number (not 0 where a price level starts), broker code] of each entry. */
        public List<int[]> buyQueue = new ArrayList<>();
        public List<int[]> sellQueue = new ArrayList<>();
        /** Today's minutes: [HHmm, price, volume]. */
        public List<double[]> minutes = new ArrayList<>();
        /** Daily bars, oldest first: [yyyyMMdd, open, high, low, close, volume, amount]. */
        public List<double[]> days = new ArrayList<>();
        /** The minutes of past days by their date (yyyyMMdd): [HHmm, price, volume] (the five-day chart). */
        public Map<String, List<double[]>> pastMinutes = new LinkedHashMap<>();
        /** Today's deals, oldest first: [HHmmss, price, volume, side (1 buy, 2 sell)]. */
        public List<double[]> deals = new ArrayList<>();
        /** Further columns by their field name (without "$"), as the server sends them. */
        public Map<String, JsonPrimitive> columns = new LinkedHashMap<>();
    }

    /** A stock's anomaly message (protocol 5078): its time (HHmmss), number of the day, type, code and content. */
    public static class Anomaly {
        public long timestamp;
        public long no;
        public int type;
        public String code;
        public String content;
    }

    /** A numbered name: a warrant issuer or a broker. */
    public static class Entry {
        public int code;
        public String name;
    }

    public List<Stock> stocks = new ArrayList<>();
    /** The warrant issuers (protocol 5532). */
    public List<Entry> issuers = new ArrayList<>();
    /** The brokers of the Hong Kong broker queue (protocol 5541). */
    public List<Entry> brokers = new ArrayList<>();
    /** The day's anomaly messages of stocks (protocol 5078). */
    public List<Anomaly> anomalies = new ArrayList<>();
    /** Boards (sectors, market lists) by code: the codes of their members. */
    public Map<String, List<String>> boards = new LinkedHashMap<>();
    /** The connect channels' balances left today by column (hgtbalance, sgtbalance, ggtshbalance, ggtszbalance; protocol 5072). */
    public Map<String, JsonPrimitive> channels = new LinkedHashMap<>();
    /** Seconds the time that 5023 tells is ahead of this machine's clock (0: the same). */
    public long clockAhead;
    /** Delayed market ids and the real-time market whose stocks they show. */
    public Map<String, Integer> delayedMarkets = new LinkedHashMap<>();

    public static MarketData load(File file) throws IOException {
        return parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public static MarketData parse(String json) {
        return new Gson().fromJson(json, MarketData.class);
    }

    /** The stock of a code as the app sends it (delayed forms, and the market prefix without its "|", included), or null. */
    public synchronized Stock find(String code) {
        if (code == null) {
            return null;
        }
        String plain = DelayedSymbols.toNonDelayed(code);
        for (Stock stock : stocks) {
            if (stock.code.equalsIgnoreCase(plain) || stock.code.equalsIgnoreCase(code) || stock.code.replace("|", "").equalsIgnoreCase(code)) {
                return stock;
            }
        }
        return null;
    }

    /** The stocks of a board code (a leading "DL" marks its delayed form), or null when none is. */
    public synchronized List<Stock> board(String code) {
        List<String> members = boards.get(code);
        if (members == null && code.startsWith("DL")) {
            members = boards.get(code.substring(2));
        }
        if (members == null) {
            return null;
        }
        List<Stock> list = new ArrayList<>();
        for (String member : members) {
            Stock stock = find(member);
            if (stock != null) {
                list.add(stock);
            }
        }
        return list;
    }

    /** The stocks of the board whose code has the given number (e.g. 477 for "BK0477"); none when there is none. */
    public synchronized List<Stock> board(int number) {
        for (String code : boards.keySet()) {
            String digits = code.replaceAll("\\D", "");
            if (!digits.isEmpty() && Integer.parseInt(digits) == number) {
                return board(code);
            }
        }
        return new ArrayList<>();
    }

    /** The stocks of a market id (a delayed id stands for its real-time market), of a type or all (-1). */
    public synchronized List<Stock> market(int market, int type) {
        Integer realTime = delayedMarkets.get(String.valueOf(market));
        int wanted = realTime != null ? realTime : market;
        List<Stock> list = new ArrayList<>();
        for (Stock stock : stocks) {
            if (stock.market == wanted && (type < 0 || stock.type == type)) {
                list.add(stock);
            }
        }
        return list;
    }

    /** The server's clock in the time zone of its markets (GMT+8), in the given form. */
    static String clock(String pattern) {
        return clock(pattern, 0);
    }

    /** As above, with the clock the given seconds ahead of this machine's. */
    static String clock(String pattern, long aheadSeconds) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new java.util.Date(System.currentTimeMillis() + aheadSeconds * 1000L));
    }

    /** A price in the scaled form of the answers. */
    static long scaled(Stock stock, double value) {
        return BigDecimal.valueOf(value).movePointRight(stock.decimal).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /** A ratio in hundredths of a percent. */
    static long percent(double part, double whole) {
        if (whole == 0) {
            return 0;
        }
        return BigDecimal.valueOf(part * 10000 / whole).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /**
     * The value of a column for a stock, by the column's field name: the snapshot columns are
     * computed from the stock's values, any other is taken from its further columns (0 or "" when
     * it has none). The value is returned as a number or a string; {@link Columns} fits it to the
     * field's type.
     */
    public static Object column(Stock stock, SocketField<?, ?> field) {
        return column(stock, nameOf(field));
    }

    /** A field's name as the data and the columns use it: lower case, without the "$". */
    static String nameOf(SocketField<?, ?> field) {
        String name = field.toString();
        name = name.startsWith("$") ? name.substring(1) : name;
        return name.toLowerCase(Locale.ROOT).replace("_", "");
    }

    /** An order book column: side, level, price or volume (count). */
    private static final java.util.regex.Pattern LEVEL =
            java.util.regex.Pattern.compile("(buy|sell|sale|bid|ask)(\\d+)(price|volume|count|vol)");

    static Object column(Stock stock, String name) {
        JsonPrimitive given = stock.columns.get(name);
        if (given != null) {
            return given.isNumber() ? given.getAsNumber() : given.getAsString();
        }
        double change = stock.price - stock.prevClose;
        java.util.regex.Matcher level = LEVEL.matcher(name);
        if (level.matches()) {
            List<double[]> side = level.group(1).startsWith("b") ? stock.bids : stock.asks;
            int index = Integer.parseInt(level.group(2)) - 1;
            if (index >= side.size()) {
                return 0;
            }
            double[] entry = side.get(index);
            return level.group(3).equals("price") ? (Object) scaled(stock, entry[0]) : (Object) Math.round(entry[1]);
        }
        switch (name) {
            case "code": case "codewithmarket": case "symbol": case "resolvedsymbol": case "stockcode": case "blockcode":
                return stock.code;
            case "codeshort": case "displaycode": case "secondarycode":
                return stock.code.substring(stock.code.indexOf('|') + 1);
            case "name": case "stockname": case "chinesename": case "shortname": case "indexname": case "subname":
                return stock.name;
            case "market": case "stockmarket": case "marketcode": case "belongmarket":
                return stock.market;
            case "type": case "stocktype": case "securitytype": case "numbertype":
                return stock.type;
            case "decimal": case "decimals": case "decimalprice": case "decimalquotation": case "decimalsize":
            case "pricedecimal": case "pricedecimals": case "pricedigit": case "pricedot": case "pricepoint":
            case "priceprecision": case "precision": case "displaydecimal": case "displaydecimals":
            case "showdecimal": case "digits": case "minprecision": case "buysellpricedecimal": case "scale":
            case "pricescale": case "pricescalefield": case "decimallength": case "decimallen": case "decimalplaces": case "pricedecimalfield":
            case "decimaldigits": case "dellen": case "dellen2":
                return stock.decimal;
            case "price": case "latestprice": case "currentprice": case "newprice": case "nowprice":
            case "lastprice": case "closeprice": case "rawprice":
                return scaled(stock, stock.price);
            case "prevclose": case "preclose": case "presettle": case "prevsettle": case "referenceprice":
            case "yesterdayclose": case "yesterdaysettle": case "preclosefield": case "baseprice":
            case "precloseprice": case "presettlement":
                return scaled(stock, stock.prevClose);
            case "open": case "openprice":
                return scaled(stock, stock.open);
            case "high": case "highprice": case "dayhigh":
                return scaled(stock, stock.high);
            case "low": case "lowprice": case "daylow":
                return scaled(stock, stock.low);
            case "change": case "changeamount": case "changevalue": case "netchange": case "pricechange":
            case "increaseamount": case "delta": case "changedelta":
                return scaled(stock, change);
            case "changerate": case "changepercent": case "changeratio": case "increaserate": case "increase":
            case "risepercent": case "rate": case "ratio": case "totalchangerate": case "blockchangerate":
                return percent(change, stock.prevClose);
            case "amplitude":
                return percent(stock.high - stock.low, stock.prevClose);
            case "volume": case "tradevolume": case "currentvolume":
                return stock.volume;
            case "amount": case "tradeamount": case "turnover": case "turnovermoney": case "balance":
                return Math.round(stock.amount);
            case "turnoverrate": case "turnoverratio":
                return stock.floatShares == 0 ? 0 : percent(stock.volume, stock.floatShares);
            case "date":
                return Integer.parseInt(clock("yyyyMMdd"));
            case "time":
                return Integer.parseInt(clock("HHmmss"));
            case "clientip": case "serverip":
                // the server listens on the loopback address only, so both ends are there
                return new byte[]{127, 0, 0, 1};
            case "datacount": case "totalcount":
                return stock.minutes.size();
            case "floatshares": case "circulatingshares":
                return stock.floatShares / 10000;
            case "circmarketvalue": case "circulationvalue": case "floatmarketvalue": case "circulatingmarketvalue":
                return Math.round(stock.price * stock.floatShares);
            default:
                return 0;
        }
    }
}
