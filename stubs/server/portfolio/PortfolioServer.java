/*
 * Stands in for the simulated-portfolio server of the app on this machine (the interface address
 * of PortfolioConfig.virtualPfDetail, each call naming its function in "type"). It holds
 * portfolios with their owners, holdings, trades and followers from its data file, plus what the
 * app sends, and computes the portfolio home (rankings, most bought, sold and held stocks, the
 * masters' latest trades) from them.
 */
package portfolio;

import com.elveza.config.PortfolioConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import common.LocalHttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * The portfolio server: every answer is {"result":0,"message":"","data":...}; an unknown function
 * is answered with a failure result.
 */
public class PortfolioServer {

    /** Rows of each ranking on the home page. */
    private static final int HOME_ROWS = 5;
    /** The ranking code of the master operations list, which the home's operations card opens. */
    private static final String MASTER_LIST = "164032";

    private final JsonObject data;
    private final LocalHttpServer http;
    /** The user of a passport token (null for none): no one until the sign-in stand-in is named. */
    private Function<String, String> uidOfToken = token -> null;

    public PortfolioServer(int port, JsonObject data) throws IOException {
        this.data = data;
        http = new LocalHttpServer(port);
        http.route("", this::answer);
    }

    public static PortfolioServer start(int port, File dataFile) throws IOException {
        return start(port, LocalHttpServer.loadJson(dataFile));
    }

    /** Starts a server with the given data (a test's own). */
    public static PortfolioServer start(int port, JsonObject data) throws IOException {
        PortfolioServer server = new PortfolioServer(port, data);
        server.http.start();
        return server;
    }

    /** Points the app's portfolio interface address at this server until it stops. */
    public PortfolioServer pointAppHere() {
        http.point(PortfolioConfig.virtualPfDetail, http.url() + "/JS.aspx");
        return this;
    }

    /** Names the sign-in stand-in that tells whose a token is (the passport server's uidOfToken). */
    public PortfolioServer usersFrom(Function<String, String> uidOfToken) {
        this.uidOfToken = uidOfToken;
        return this;
    }

    public String url() {
        return http.url();
    }

    public void stop() {
        http.stop();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/portfolio/data/portfolio.json");
        System.out.println("portfolio server at " + start(port, file).url());
    }

    private Object answer(LocalHttpServer.Request r) {
        switch (r.param("type", "")) {
            case "queryAll":
                return ok(home());
            case "getPage":
                return charts(r.param("subType", ""), r.intParam("pageNum", 0), r.intParam("pageSize", 20));
            case "getPageList":
                return ok(marketHot(r.param("subType", ""), r.intParam("pageNum", 1), r.intParam("pageSize", 20)));
            case "getPagedRanking":
                return ok(rankingPage(r.param("sortKey", ""), r.intParam("pageNum", 1), r.intParam("pageSize", 20)));
            case "getFollowedPortfolioList":
                return ok(portfoliosOf(r.param("subType", "")));
            case "queryListPage":
                return ok(array(LocalHttpServer.page(operations(r.param("orderCode", "")), r.intParam("pageNum", 1), r.intParam("pageSize", 20), 1)));
            case "queryByCode":
                JsonObject real = portfolio(r.param("sourcesCodes", ""));
                return real == null ? failure("no portfolio " + r.param("sourcesCodes", "")) : ok(realDetail(r, real));
            case "submitThree":
                return create(user(r), r.param("thirdPart", ""));
            case "deleteFour":
            case "submitFour":
            case "submitFive":
            case "submitSix":
                JsonObject traded = portfolio(r.param("nid", ""));
                if (traded == null || !user(r).equals(str(traded, "userid"))) {
                    return failure("not the owner's portfolio");
                }
                return trade(traded, r.param("type", ""), r.param("stocks", "").replaceAll("^[A-Za-z]+", ""),
                        number(r.param("money", "")), (long) number(r.param("allRate", "0")));
            case "queryByPage":
            case "setValue":
            case "queryByCodeAndName":
            case "queryWithFlags":
                JsonObject own = portfolio(r.param("portfolioId", ""));
                return own == null ? failure("no portfolio " + r.param("portfolioId", "")) : settings(r, own);
            case "getDetail":
            case "getAnalysis":
            case "getStatistics":
            case "getByCode":
            case "queryRange":
            case "getPrices":
            case "getSettings":
                JsonObject pf = portfolio(r.param("portfolioId", ""));
                return pf == null ? failure("no portfolio " + r.param("portfolioId", "")) : ok(detail(r, pf));
            default:
                return failure("unknown function " + r.param("type", ""));
        }
    }

    // ---------------------------------------------------------------- a user's portfolios

    /** The portfolios the user created and those the user follows (the page tells them apart by owner). */
    private JsonArray portfoliosOf(String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject pf : portfolios()) {
            JsonArray followers = pf.has("followers") ? pf.getAsJsonArray("followers") : new JsonArray();
            if (!uid.isEmpty() && (uid.equals(str(pf, "userid")) || followers.contains(new JsonPrimitive(uid)))) {
                JsonObject row = baseInfo(pf);
                row.addProperty("zhuheName", str(pf, "zuheName"));
                row.addProperty("zhuheNameOrg", str(pf, "zuheName"));
                row.addProperty("zuheflag", str(pf, "zuheflag").isEmpty() ? "0" : str(pf, "zuheflag"));
                row.addProperty("concernCnt", String.valueOf(followers.size()));
                row.addProperty("JZ", str(pf, "JZ"));
                row.addProperty("rateForApp", str(pf, "rateTotal"));
                // the data's day rate is in percent, the list reads a fraction
                row.addProperty("ykRateDay", str(pf, "rateDay").isEmpty() ? "" : new BigDecimal(str(pf, "rateDay")).movePointLeft(2).toPlainString());
                out.add(row);
            }
        }
        return out;
    }

    /** A new virtual portfolio of the signed-in user, with the name given; a guest is refused. */
    private synchronized JsonObject create(String uid, String name) {
        if (uid.isEmpty() || name.trim().isEmpty()) {
            return failure(uid.isEmpty() ? "not signed in" : "no name");
        }
        JsonObject pf = new JsonObject();
        pf.addProperty("zjzh", "V" + (portfolios().size() + 1));
        pf.addProperty("zuheName", name.trim());
        pf.addProperty("userid", uid);
        pf.addProperty("uidNick", uid);
        pf.addProperty("JZ", "1.0000");
        pf.addProperty("rateTotal", "0.00");
        pf.addProperty("rateDay", "0.00");
        pf.addProperty("cash", "1000000");
        pf.addProperty("startDate", LocalDate.now().toString());
        if (!data.has("portfolios")) {
            data.add("portfolios", new JsonArray());
        }
        data.getAsJsonArray("portfolios").add(pf);
        JsonObject created = new JsonObject();
        created.addProperty("zjzh", str(pf, "zjzh"));
        return ok(created);
    }

    // ---------------------------------------------------------------- settings

    /**
     * A portfolio's settings (queryByPage: its name, introduction, start date and whether it is
     * public) and the owner's changes of them: the introduction (setValue), the name
     * (queryByCodeAndName, the name in "year"), public or not (queryWithFlags, "isReq").
     */
    private synchronized JsonObject settings(LocalHttpServer.Request r, JsonObject pf) {
        String kind = r.param("type", "");
        if (!"queryByPage".equals(kind)) {
            if (!user(r).equals(str(pf, "userid"))) {
                return failure("not the owner's portfolio");
            }
            if ("setValue".equals(kind)) {
                pf.addProperty("comment", r.param("stock", ""));
            } else if ("queryByCodeAndName".equals(kind)) {
                pf.addProperty("zuheName", r.param("year", str(pf, "zuheName")));
            } else {
                pf.addProperty("permit", r.param("isReq", ""));
            }
            return ok(new JsonObject());
        }
        JsonObject info = new JsonObject();
        info.addProperty("zhmc", str(pf, "zuheName"));
        info.addProperty("comment", str(pf, "comment"));
        info.addProperty("permit", str(pf, "permit"));
        info.addProperty("startDate", str(pf, "startDate").replace("-", ""));
        JsonArray rows = new JsonArray();
        rows.add(info);
        return ok(rows);
    }

    // ---------------------------------------------------------------- virtual trading

    /**
     * The owner's virtual trade of a stock at a price: the most it can buy (deleteFour: the cash
     * over the price, in lots of 100) or sell (submitFour: the count held); a buy (submitFive) or
     * sell (submitSix) of a count, which changes the cash, the holding (its cost the average
     * price paid) and adds the day's trade.
     */
    private synchronized JsonObject trade(JsonObject pf, String kind, String code, double price, long count) {
        JsonObject hold = null;
        for (JsonObject one : list(pf, "holdings")) {
            hold = code.equals(str(one, "stkCode")) ? one : hold;
        }
        long held = hold == null ? 0 : (long) number(str(hold, "count"));
        double cash = Math.max(0, number(str(pf, "cash")));
        JsonObject answer = new JsonObject();
        if ("deleteFour".equals(kind) || "submitFour".equals(kind)) {
            long max = "submitFour".equals(kind) ? held : price > 0 ? (long) (cash / price / 100) * 100 : 0;
            answer.addProperty("submitFour".equals(kind) ? "maxSell" : "maxBuy", String.valueOf(max));
            return ok(answer);
        }
        boolean buy = "submitFive".equals(kind);
        if (price <= 0 || count <= 0 || (buy ? price * count > cash : count > held)) {
            return failure(buy ? "not enough cash" : "not enough shares");
        }
        if (hold == null) {
            hold = new JsonObject();
            hold.addProperty("stkCode", code);
            hold.addProperty("cost", "0");
            if (!pf.has("holdings")) {
                pf.add("holdings", new JsonArray());
            }
            pf.getAsJsonArray("holdings").add(hold);
        }
        long left = buy ? held + count : held - count;
        double cost = buy ? (held * Math.max(0, number(str(hold, "cost"))) + count * price) / left : number(str(hold, "cost"));
        hold.addProperty("count", String.valueOf(left));
        hold.addProperty("cost", String.format(Locale.ROOT, "%.2f", cost));
        if (left == 0) {
            pf.getAsJsonArray("holdings").remove(hold);
        }
        pf.addProperty("cash", String.format(Locale.ROOT, "%.2f", buy ? cash - price * count : cash + price * count));
        JsonObject trade = new JsonObject();
        trade.addProperty("date", LocalDate.now().toString());
        trade.addProperty("stkCode", code);
        trade.addProperty("side", buy ? "buy" : "sell");
        trade.addProperty("price", String.format(Locale.ROOT, "%.2f", price));
        trade.addProperty("count", String.valueOf(count));
        if (!pf.has("trades")) {
            pf.add("trades", new JsonArray());
        }
        pf.getAsJsonArray("trades").add(trade);
        return ok(answer);
    }

    // ---------------------------------------------------------------- one portfolio

    /**
     * A part of a portfolio's detail page, by the function: its detail, labels, total yield, its
     * trend against an index (the yields since the first day of its "navs" and of the index's
     * closes in "indexes"), its latest trades (newest first, paged), its holdings' shares by
     * market value, largest first (with the cash as one slice of the pie).
     */
    private JsonElement detail(LocalHttpServer.Request r, JsonObject pf) {
        switch (r.param("type", "")) {
            case "getDetail":
                return detailInfo(r, pf);
            case "getAnalysis":
                JsonArray labels = new JsonArray();
                for (JsonElement name : pf.has("labels") ? pf.getAsJsonArray("labels") : new JsonArray()) {
                    JsonObject label = new JsonObject();
                    label.add("labelName", name);
                    labels.add(label);
                }
                return labels;
            case "getStatistics":
                JsonObject statistics = new JsonObject();
                statistics.addProperty("totalProfitRate", str(pf, "rateTotal"));
                return statistics;
            case "getByCode":
                return trend(pf, r.param("subType", ""));
            case "queryRange":
                return array(LocalHttpServer.page(adjustments(pf), r.intParam("pageNum", 1), r.intParam("pageSize", 20), 1));
            default:
                return shares(pf, "getPrices".equals(r.param("type", "")));
        }
    }

    /** The portfolio's detail: name, introduction, figures, index and whether the user follows it. */
    private JsonObject detailInfo(LocalHttpServer.Request r, JsonObject pf) {
        JsonObject info = baseInfo(pf);
        info.addProperty("zhuheName", str(pf, "zuheName"));
        for (String field : new String[]{"comment", "JZ", "rateDay", "rate250Day", "indexCode"}) {
            info.addProperty(field, str(pf, field));
        }
        info.addProperty("portfRat", str(pf, "rateTotal"));
        JsonArray followers = pf.has("followers") ? pf.getAsJsonArray("followers") : new JsonArray();
        info.addProperty("concerned", String.valueOf(followers.size()));
        String uid = user(r);
        info.addProperty("ifConserned", !uid.isEmpty() && followers.contains(new JsonPrimitive(uid)) ? "1" : "0");
        return info;
    }

    /**
     * A real portfolio's detail page in one answer (queryByCode): its detail with its kind, start
     * date and whether it is public, its trend against its index, its trades newest first, its
     * holdings' shares with the cash (the pie) and without (the holdings list).
     */
    private JsonObject realDetail(LocalHttpServer.Request r, JsonObject pf) {
        JsonObject info = detailInfo(r, pf);
        for (String field : new String[]{"zuheflag", "permit", "startDate"}) {
            info.addProperty(field, str(pf, field));
        }
        JsonObject detail = new JsonObject();
        detail.add("detail", info);
        detail.add("tendency", trend(pf, str(pf, "indexCode")));
        detail.add("adjustArray", array(adjustments(pf)));
        detail.add("component", shares(pf, true));
        detail.add("stkHoldArray", shares(pf, false));
        return detail;
    }

    /** The portfolio's trades, newest first, as adjustments: the stock, side, price and position before and after. */
    private List<JsonObject> adjustments(JsonObject pf) {
        List<JsonObject> adjustments = new ArrayList<>();
        for (JsonObject trade : positions(pf)) {
            JsonObject stock = stock(str(trade, "stkCode"));
            JsonObject row = new JsonObject();
            row.addProperty("stkName", str(stock, "name"));
            row.addProperty("stkMktCode", str(stock, "market") + str(trade, "stkCode"));
            row.addProperty("mmbz", str(trade, "side"));
            row.addProperty("cjjg", str(trade, "price"));
            row.addProperty("hold1", str(trade, "hold1"));
            row.addProperty("hold2", str(trade, "hold2"));
            row.addProperty("tzrq", str(trade, "date").replace("-", ""));
            row.addProperty("tzsj", str(trade, "time"));
            adjustments.add(row);
        }
        return adjustments;
    }

    /**
     * The portfolio's trades, newest first (a day's in the reverse of their order in the data), each
     * with the share (in %) of the portfolio's value that its stock held before and after it, in
     * "hold1" and "hold2": from the holdings and cash held now, each trade undone in turn, the traded
     * stock valued at the trade's price, the other holdings at their price now.
     */
    private List<JsonObject> positions(JsonObject pf) {
        List<JsonObject> trades = list(pf, "trades");
        trades.sort(Comparator.comparing((JsonObject t) -> str(t, "date") + str(t, "time")));
        Collections.reverse(trades);
        Map<String, Double> counts = new LinkedHashMap<>();
        for (JsonObject hold : list(pf, "holdings")) {
            counts.merge(str(hold, "stkCode"), number(str(hold, "count")), Double::sum);
        }
        double cash = Math.max(0, number(str(pf, "cash")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject trade : trades) {
            String code = str(trade, "stkCode");
            double price = number(str(trade, "price"));
            double bought = number(str(trade, "count")) * ("sell".equals(str(trade, "side")) ? -1 : 1);
            double after = counts.getOrDefault(code, 0.0);
            double total = cash;
            for (Map.Entry<String, Double> held : counts.entrySet()) {
                total += held.getValue() * (held.getKey().equals(code) ? price : number(str(stock(held.getKey()), "price")));
            }
            JsonObject row = trade.deepCopy();
            row.addProperty("hold1", String.format(Locale.ROOT, "%.2f", (after - bought) * price * 100 / total));
            row.addProperty("hold2", String.format(Locale.ROOT, "%.2f", after * price * 100 / total));
            out.add(row);
            counts.put(code, after - bought);
            cash += bought * price;
        }
        return out;
    }

    /** The holdings' shares of the portfolio's value (market value of each, and the cash). */
    private JsonArray shares(JsonObject pf, boolean withCash) {
        double cash = number(str(pf, "cash"));
        cash = cash == Double.NEGATIVE_INFINITY ? 0 : cash;
        double total = cash;
        Map<String, Double> values = new LinkedHashMap<>();
        for (JsonObject hold : list(pf, "holdings")) {
            double value = number(str(hold, "count")) * number(str(stock(str(hold, "stkCode")), "price"));
            values.merge(str(hold, "stkCode"), value, Double::sum);
            total += value;
        }
        List<Map.Entry<String, Double>> sorted = new ArrayList<>(values.entrySet());
        sorted.sort(Map.Entry.<String, Double>comparingByValue().reversed());
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Double> one : sorted) {
            JsonObject stock = stock(one.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("name", str(stock, "name"));
            row.addProperty("rate", String.format(Locale.ROOT, "%.2f", one.getValue() * 100 / total));
            row.addProperty("stkMktCode", str(stock, "market") + one.getKey());
            out.add(row);
        }
        if (withCash && cash > 0) {
            JsonObject row = new JsonObject();
            row.addProperty("name", "cash");
            row.addProperty("rate", String.format(Locale.ROOT, "%.2f", cash * 100 / total));
            out.add(row);
        }
        return out;
    }

    /** The portfolio's and the index's yields (in %) since the first day the portfolio's "navs" name. */
    private JsonArray trend(JsonObject pf, String indexCode) {
        JsonObject indexes = data.has("indexes") ? data.getAsJsonObject("indexes") : new JsonObject();
        JsonObject closes = indexes.has(indexCode) ? indexes.getAsJsonObject(indexCode) : new JsonObject();
        JsonArray out = new JsonArray();
        double firstNav = 0;
        double firstClose = 0;
        for (JsonObject day : list(pf, "navs")) {
            double nav = number(str(day, "nav"));
            double close = number(str(closes, str(day, "date")));
            firstNav = firstNav == 0 ? nav : firstNav;
            firstClose = firstClose == 0 && close > 0 ? close : firstClose;
            JsonObject row = new JsonObject();
            row.addProperty("yk_date", str(day, "date"));
            row.addProperty("totalRate", (nav / firstNav - 1) * 100);
            row.addProperty("indexRate", close > 0 ? (close / firstClose - 1) * 100 : 0);
            out.add(row);
        }
        return out;
    }

    /** The user whose passport token (CToken) the request carries; "" for a guest or an unknown token. */
    private String user(LocalHttpServer.Request r) {
        String uid = uidOfToken.apply(r.param("CToken", ""));
        return uid == null ? "" : uid;
    }

    private JsonObject portfolio(String id) {
        for (JsonObject pf : portfolios()) {
            if (str(pf, "zjzh").equals(id)) {
                return pf;
            }
        }
        return null;
    }

    private JsonObject stock(String code) {
        JsonObject stocks = data.has("stocks") ? data.getAsJsonObject("stocks") : new JsonObject();
        return stocks.has(code) ? stocks.getAsJsonObject(code) : new JsonObject();
    }

    // ---------------------------------------------------------------- home

    /**
     * The home page: the best portfolios by their five-day and their month's yield, the stocks
     * most portfolios bought and sold on the latest trading day of the data, and the most held.
     */
    private JsonObject home() {
        JsonObject home = new JsonObject();
        home.add("shortBest", ranking("rate5Day"));
        home.add("upBest", ranking("rateMonth"));
        String latest = "";
        for (JsonObject pf : portfolios()) {
            for (JsonObject trade : list(pf, "trades")) {
                latest = str(trade, "date").compareTo(latest) > 0 ? str(trade, "date") : latest;
            }
        }
        Map<String, Integer> bought = new LinkedHashMap<>();
        Map<String, Integer> sold = new LinkedHashMap<>();
        Map<String, Integer> held = new LinkedHashMap<>();
        for (JsonObject pf : portfolios()) {
            for (JsonObject trade : list(pf, "trades")) {
                if (str(trade, "date").equals(latest)) {
                    Map<String, Integer> side = "sell".equals(str(trade, "side")) ? sold : bought;
                    side.merge(str(trade, "stkCode"), 1, Integer::sum);
                }
            }
            for (JsonObject hold : list(pf, "holdings")) {
                held.merge(str(hold, "stkCode"), 1, Integer::sum);
            }
        }
        home.add("stkBuyBest", stockRanking(bought));
        home.add("stkSellBest", stockRanking(sold));
        home.add("stkHoldBest", stockRanking(held));
        List<JsonObject> operations = operations(MASTER_LIST);
        home.add("manOperate", array(operations.subList(0, Math.min(HOME_ROWS, operations.size()))));
        return home;
    }

    /**
     * The masters' operations (queryListPage): the portfolios that traded, virtual and real, by
     * the yield the ranking code names in "rankings", each with its latest trade (the stock, its
     * share of the portfolio before and after, raised or cut).
     */
    private List<JsonObject> operations(String code) {
        JsonObject rankings = data.has("rankings") ? data.getAsJsonObject("rankings") : new JsonObject();
        String rateField = str(rankings, code);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject pf : portfolios()) {
            List<JsonObject> trades = positions(pf);
            if (rateField.isEmpty() || trades.isEmpty()) {
                continue;
            }
            JsonObject last = trades.get(0);
            JsonObject row = baseInfo(pf);
            row.add("label", pf.has("labels") ? pf.get("labels") : new JsonArray());
            row.addProperty("rateForApp", str(pf, rateField));
            row.addProperty("holdChgDate", str(last, "date"));
            row.addProperty("holdChgStkName", str(stock(str(last, "stkCode")), "name"));
            row.addProperty("holdChgPos1", str(last, "hold1"));
            row.addProperty("holdChgPos2", str(last, "hold2"));
            row.addProperty("holdChgFlg", "sell".equals(str(last, "side")) ? 1 : 0);
            out.add(row);
        }
        out.sort(Comparator.comparingDouble((JsonObject row) -> number(str(row, "rateForApp"))).reversed());
        return out;
    }

    /**
     * One page (from 1) of a ranking: the data names the yield each ranking code sorts by
     * ("rankings"); each row carries the portfolio's yield and its number of followers.
     */
    private JsonArray rankingPage(String code, int page, int size) {
        JsonObject rankings = data.has("rankings") ? data.getAsJsonObject("rankings") : new JsonObject();
        String rateField = str(rankings, code);
        List<JsonObject> sorted = new ArrayList<>(portfolios());
        sorted.sort(Comparator.comparingDouble((JsonObject pf) -> number(str(pf, rateField))).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject pf : LocalHttpServer.page(rateField.isEmpty() ? new ArrayList<>() : sorted, page, size, 1)) {
            JsonObject row = baseInfo(pf);
            row.addProperty("zhuheName", str(pf, "zuheName"));
            row.addProperty("rateForApp", str(pf, rateField));
            row.addProperty("concernCnt", String.valueOf(pf.has("followers") ? pf.getAsJsonArray("followers").size() : 0));
            out.add(row);
        }
        return out;
    }

    /** One page (from 1) of the market's hot themes, by the gain the ranking code names in "rankings". */
    private JsonArray marketHot(String code, int page, int size) {
        JsonObject rankings = data.has("rankings") ? data.getAsJsonObject("rankings") : new JsonObject();
        String rateField = str(rankings, code);
        List<JsonObject> sorted = new ArrayList<>(list(data, "marketHot"));
        sorted.sort(Comparator.comparingDouble((JsonObject hot) -> number(str(hot, rateField))).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject hot : LocalHttpServer.page(rateField.isEmpty() ? new ArrayList<>() : sorted, page, size, 1)) {
            JsonObject row = new JsonObject();
            row.addProperty("labelName", str(hot, "labelName"));
            row.addProperty("blkRate", str(hot, rateField));
            out.add(row);
        }
        return out;
    }

    private JsonArray ranking(String rateField) {
        List<JsonObject> sorted = new ArrayList<>(portfolios());
        sorted.sort(Comparator.comparingDouble((JsonObject pf) -> number(str(pf, rateField))).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject pf : sorted.subList(0, Math.min(HOME_ROWS, sorted.size()))) {
            JsonObject row = baseInfo(pf);
            row.addProperty("portfRat", str(pf, rateField));
            out.add(row);
        }
        return out;
    }

    /**
     * A stock chart (codes 164100 to 164106): the stocks bought (the first three codes) or sold
     * (the next three) by most portfolios on the latest day (week: the last seven days), or held
     * by most; with the average trade price (or cost) and the stock's latest and previous price.
     * pageNum is the first row's offset.
     */
    private JsonObject charts(String code, int offset, int size) {
        int kind = (int) number(code) - 164100;
        LocalDate latest = null;
        for (JsonObject pf : portfolios()) {
            for (JsonObject trade : list(pf, "trades")) {
                LocalDate day = LocalDate.parse(str(trade, "date"));
                latest = latest == null || day.isAfter(latest) ? day : latest;
            }
        }
        Map<String, List<Double>> prices = new LinkedHashMap<>();
        for (JsonObject pf : portfolios()) {
            if (kind == 6) {
                for (JsonObject hold : list(pf, "holdings")) {
                    prices.computeIfAbsent(str(hold, "stkCode"), k -> new ArrayList<>()).add(number(str(hold, "cost")));
                }
                continue;
            }
            String side = kind >= 3 ? "sell" : "buy";
            LocalDate from = latest == null ? null : latest.minusDays(kind % 3 == 2 ? 6 : 0);
            for (JsonObject trade : list(pf, "trades")) {
                if (side.equals(str(trade, "side")) && !LocalDate.parse(str(trade, "date")).isBefore(from)) {
                    prices.computeIfAbsent(str(trade, "stkCode"), k -> new ArrayList<>()).add(number(str(trade, "price")));
                }
            }
        }
        List<Map.Entry<String, List<Double>>> sorted = new ArrayList<>(prices.entrySet());
        sorted.sort(Comparator.comparingInt((Map.Entry<String, List<Double>> e) -> e.getValue().size()).reversed());
        JsonObject stocks = data.has("stocks") ? data.getAsJsonObject("stocks") : new JsonObject();
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, List<Double>> one : sorted.subList(Math.min(offset, sorted.size()), Math.min(sorted.size(), offset + size))) {
            JsonObject stock = stocks.has(one.getKey()) ? stocks.getAsJsonObject(one.getKey()) : new JsonObject();
            double price = number(str(stock, "price"));
            JsonObject row = new JsonObject();
            row.addProperty("market", str(stock, "market"));
            row.addProperty("stkCode", one.getKey());
            row.addProperty("stkName", str(stock, "name"));
            row.addProperty("zhCount", String.valueOf(one.getValue().size()));
            row.addProperty("avgPrice", String.format(Locale.ROOT, "%.2f", one.getValue().stream().mapToDouble(Double::doubleValue).average().orElse(0)));
            row.addProperty("newPrice", str(stock, "price"));
            row.addProperty("prePrice", String.format(Locale.ROOT, "%.2f", price / (1 + number(str(stock, "change")) / 100)));
            rows.add(row);
        }
        JsonObject answer = ok(rows);
        answer.addProperty("totalCount", sorted.size());
        return answer;
    }

    /** The stocks by how many portfolios count them, with the stock's change. */
    private JsonArray stockRanking(Map<String, Integer> counts) {
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        JsonObject stocks = data.has("stocks") ? data.getAsJsonObject("stocks") : new JsonObject();
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> one : sorted.subList(0, Math.min(HOME_ROWS, sorted.size()))) {
            JsonObject stock = stocks.has(one.getKey()) ? stocks.getAsJsonObject(one.getKey()) : new JsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("market", str(stock, "market"));
            row.addProperty("stkCode", one.getKey());
            row.addProperty("stkName", str(stock, "name"));
            row.addProperty("zhCount", String.valueOf(one.getValue()));
            row.addProperty("ykRate", str(stock, "change"));
            out.add(row);
        }
        return out;
    }

    private static JsonObject baseInfo(JsonObject pf) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"userid", "zjzh", "zuheName", "uidNick"}) {
            row.addProperty(field, str(pf, field));
        }
        return row;
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> portfolios() {
        return list(data, "portfolios");
    }

    private static JsonObject failure(String message) {
        JsonObject failure = new JsonObject();
        failure.addProperty("result", -1);
        failure.addProperty("message", message);
        return failure;
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 0);
        answer.addProperty("message", "");
        answer.add("data", payload);
        return answer;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    private static List<JsonObject> list(JsonObject holder, String name) {
        List<JsonObject> out = new ArrayList<>();
        if (holder.has(name)) {
            for (JsonElement one : holder.getAsJsonArray(name)) {
                out.add(one.getAsJsonObject());
            }
        }
        return out;
    }

    private static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value.replace("%", "").trim());
        } catch (NumberFormatException notNumber) {
            return Double.NEGATIVE_INFINITY;
        }
    }
}
