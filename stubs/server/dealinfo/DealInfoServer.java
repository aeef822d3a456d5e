/*
 * Stands in for the middle service of the trade points and cost line on a stock's chart
 * (DealInfoConfig.dataUrl): api/User/TradePoint and api/User/CostLine, asked with the stock's code,
 * the trade account's fund id (encrypted as DealInfoCipher does), the market flag and the trade
 * session (Hhbs). Both answer {"Status":1,"Data":<the list as JSON, encrypted as DealInfoCipher does>}.
 * The trades are the trade gateway's deals of the session's account.
 */
package dealinfo;

import com.elveza.android.stockdetail.dealinfo.DealInfoCipher;
import com.elveza.config.DealInfoConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import common.LocalHttpServer;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * The deal-info server: the trade points of a stock are the account's deals of it (from the trade
 * gateway) on their latest day within the asked minutes (start, end as the chart's minute
 * numbers); the cost line is the cost of the shares still held (bought less sold amount, by the
 * shares held). A request whose session is not a session of the asked fund id is answered Status 0.
 */
public class DealInfoServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss", Locale.ROOT);

    private final LocalHttpServer http;
    private Function<String, List<JsonObject>> dealsOfSession = session -> null;

    public DealInfoServer(int port) throws IOException {
        http = new LocalHttpServer(port)
                .route("api/User/TradePoint", this::tradePoints)
                .route("api/User/CostLine", this::costLine);
    }

    public static DealInfoServer start(int port) throws IOException {
        DealInfoServer server = new DealInfoServer(port);
        server.http.start();
        return server;
    }

    /** The trade gateway's deals of a trade session's account (TradeServer::dealsOfSession). */
    public DealInfoServer dealsFrom(Function<String, List<JsonObject>> dealsOfSession) {
        this.dealsOfSession = dealsOfSession;
        return this;
    }

    /** Points the app's deal-info address at this server until it stops. */
    public DealInfoServer pointAppHere() {
        http.point(DealInfoConfig.dataUrl, http.url());
        return this;
    }

    public String url() {
        return http.url();
    }

    public void stop() {
        http.stop();
    }

    /** java dealinfo.DealInfoServer PORT TRADE_PORT [TRADE_DATA]: with a trade gateway of its own. */
    public static void main(String[] args) throws Exception {
        trade.TradeServer gateway = trade.TradeServer.start(Integer.parseInt(args[1]),
                new java.io.File(args.length > 2 ? args[2] : "stubs/server/trade/data/trade.json"));
        System.out.println("deal-info server at " + start(Integer.parseInt(args[0])).dealsFrom(gateway::dealsOfSession).url());
    }

    private Object tradePoints(LocalHttpServer.Request r) {
        List<JsonObject> trades = trades(r);
        if (trades == null) {
            return answer(0, new JsonArray());
        }
        String latest = "";
        for (JsonObject trade : trades) {
            String day = trade.get("date").getAsString();
            latest = day.compareTo(latest) > 0 ? day : latest;
        }
        long start = number(r.param("start", ""), 0);
        long end = number(r.param("end", ""), Long.MAX_VALUE);
        JsonArray points = new JsonArray();
        for (JsonObject trade : trades) {
            LocalDateTime time = LocalDateTime.parse(trade.get("date").getAsString() + trade.get("time").getAsString(), TIME);
            long minute = time.getHour() * 100 + time.getMinute();
            if (trade.get("date").getAsString().equals(latest) && minute >= start && minute <= end) {
                JsonObject point = new JsonObject();
                point.addProperty("Time", time.atZone(ZoneId.systemDefault()).toEpochSecond());
                point.addProperty("Type", trade.get("side").getAsString());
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
            double sign = trade.get("qty").getAsDouble() * ("S".equals(trade.get("side").getAsString()) ? -1 : 1);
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

    /**
     * The gateway's deals of the asked stock (the chart's code less its market) by the session's
     * account, or null when the session is no session of the asked fund id.
     */
    private List<JsonObject> trades(LocalHttpServer.Request r) {
        String fundId = DealInfoCipher.decrypt(r.param("fundId", ""));
        List<JsonObject> deals = dealsOfSession.apply(r.param("Hhbs", ""));
        if (fundId.isEmpty() || deals == null) {
            return null;
        }
        String code = r.param("code", "").replaceFirst("^[A-Za-z]*\\|?", "");
        List<JsonObject> trades = new ArrayList<>();
        for (JsonObject deal : deals) {
            if (!fundId.equals(deal.get("fundId").getAsString())) {
                return null;
            }
            if (deal.get("code").getAsString().equalsIgnoreCase(code)) {
                trades.add(deal);
            }
        }
        return trades;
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
