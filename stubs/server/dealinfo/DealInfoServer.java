/*
 * Stands in for the middle service of the trade points and cost line on a stock's chart
 * (DealInfoConfig.dataUrl): api/User/TradePoint and api/User/CostLine, asked with the stock's code,
 * the trade account's fund id (encrypted as DealInfoCipher does), the market flag and the trade
 * session (Hhbs). Both answer {"Status":1,"Data":<the list as JSON, encrypted as DealInfoCipher does>}.
 */
package dealinfo;

import com.elveza.android.stockdetail.dealinfo.DealInfoCipher;
import com.elveza.config.DealInfoConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import common.LocalHttpServer;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The deal-info server: its data holds trade accounts ("accounts": fundId and their "trades":
 * code, time "yyyy-MM-dd HH:mm", type, price, qty). The trade points of a stock are the account's
 * trades of it on their latest day within the asked minutes (start, end as the chart's minute
 * numbers); the cost line is the cost of the shares still held (bought less sold amount, by the
 * shares held). A request without a known fund id or a session is answered Status 0.
 */
public class DealInfoServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.ROOT);

    private final JsonObject data;
    private final LocalHttpServer http;

    public DealInfoServer(int port, JsonObject data) throws IOException {
        this.data = data;
        http = new LocalHttpServer(port)
                .route("api/User/TradePoint", this::tradePoints)
                .route("api/User/CostLine", this::costLine);
    }

    public static DealInfoServer start(int port, File dataFile) throws IOException {
        return start(port, LocalHttpServer.loadJson(dataFile));
    }

    /** Starts a server with the given data (a test's own). */
    public static DealInfoServer start(int port, JsonObject data) throws IOException {
        DealInfoServer server = new DealInfoServer(port, data);
        server.http.start();
        return server;
    }

    /** Points the app's deal-info address at this server. */
    public DealInfoServer pointAppHere() {
        DealInfoConfig.dataUrl.updateCurrentConfig(http.url());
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
        File file = new File(args.length > 1 ? args[1] : "stubs/server/dealinfo/data/dealinfo.json");
        System.out.println("deal-info server at " + start(port, file).url());
    }

    private Object tradePoints(LocalHttpServer.Request r) {
        List<JsonObject> trades = trades(r);
        if (trades == null) {
            return answer(0, new JsonArray());
        }
        String latest = "";
        for (JsonObject trade : trades) {
            String day = trade.get("time").getAsString().substring(0, 10);
            latest = day.compareTo(latest) > 0 ? day : latest;
        }
        long start = number(r.param("start", ""), 0);
        long end = number(r.param("end", ""), Long.MAX_VALUE);
        JsonArray points = new JsonArray();
        for (JsonObject trade : trades) {
            LocalDateTime time = LocalDateTime.parse(trade.get("time").getAsString(), TIME);
            long minute = time.getHour() * 100 + time.getMinute();
            if (time.toLocalDate().toString().equals(latest) && minute >= start && minute <= end) {
                JsonObject point = new JsonObject();
                point.addProperty("Time", time.atZone(ZoneId.systemDefault()).toEpochSecond());
                point.addProperty("Type", trade.get("type").getAsString());
                points.add(point);
            }
        }
        return answer(1, points);
    }

    private Object costLine(LocalHttpServer.Request r) {
        List<JsonObject> trades = trades(r);
        if (trades == null) {
            return answer(0, new JsonArray());
        }
        double held = 0;
        double paid = 0;
        for (JsonObject trade : trades) {
            double sign = trade.get("qty").getAsDouble() * ("S".equals(trade.get("type").getAsString()) ? -1 : 1);
            held += sign;
            paid += sign * trade.get("price").getAsDouble();
        }
        JsonArray costs = new JsonArray();
        if (held > 0) {
            JsonObject cost = new JsonObject();
            cost.addProperty("PositionCost", String.format(Locale.ROOT, "%.3f", paid / held));
            costs.add(cost);
        }
        return answer(1, costs);
    }

    /** The trades of the asked stock by the asking account, or null when the account or session is unknown. */
    private synchronized List<JsonObject> trades(LocalHttpServer.Request r) {
        String fundId = DealInfoCipher.decrypt(r.param("fundId", ""));
        if (fundId.isEmpty() || r.param("Hhbs", "").isEmpty()) {
            return null;
        }
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (fundId.equals(account.getAsJsonObject().get("fundId").getAsString())) {
                List<JsonObject> trades = new ArrayList<>();
                for (JsonElement trade : account.getAsJsonObject().getAsJsonArray("trades")) {
                    if (trade.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(r.param("code", ""))) {
                        trades.add(trade.getAsJsonObject());
                    }
                }
                return trades;
            }
        }
        return null;
    }

    private static long number(String text, long fallback) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException notNumber) {
            return fallback;
        }
    }

    private static Map<String, Object> answer(int status, JsonArray list) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Status", status);
        answer.put("Data", DealInfoCipher.encrypt(list.toString()));
        return answer;
    }
}
