/*
 * Stands in for the simulated-portfolio server of the app on this machine (the interface address
 * of PortfolioConfig.virtualPfDetail, each call naming its function in "type"). It holds
 * portfolios with their owners, holdings, trades and followers from its data file, plus what the
 * app sends, and computes the portfolio home (rankings, most bought, sold and held stocks) from
 * them.
 */
package portfolio;

import com.elveza.config.PortfolioConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import common.LocalHttpServer;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The portfolio server: every answer is {"result":0,"message":"","data":...}; an unknown function
 * is answered with a failure result.
 */
public class PortfolioServer {

    /** Rows of each ranking on the home page. */
    private static final int HOME_ROWS = 5;

    private final JsonObject data;
    private final LocalHttpServer http;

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

    /** Points the app's portfolio interface address at this server. */
    public PortfolioServer pointAppHere() {
        PortfolioConfig.virtualPfDetail.updateCurrentConfig(http.url() + "/JS.aspx");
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
            default:
                JsonObject failure = new JsonObject();
                failure.addProperty("result", -1);
                failure.addProperty("message", "unknown function " + r.param("type", ""));
                return failure;
        }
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
        home.add("todayPo", new JsonArray());
        home.add("manOperate", new JsonArray());
        return home;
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

    private static JsonObject ok(JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 0);
        answer.addProperty("message", "");
        answer.add("data", payload);
        return answer;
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
